/*
 * Value object holding a version, a label and a timestamp, built on SqlFormatter with 0 passed to
 * its constructor. Two keys are equal only when all three fields match, with labels compared
 * null-safely. hashCode mixes the same three fields, so equal keys hash alike. toString writes the
 * class name through SqlFormatter.appendClassName, then the fields under the short names a, b and
 * c.
 */
package app.model;

import java.util.Objects;

import format.SqlFormatter;

public final class CompositeKey extends SqlFormatter {

    public final long timestamp;

    public final int version;

    public final String label;

    public CompositeKey(int version, String label, long timestamp) {
        super(0);
        this.timestamp = timestamp;
        this.version = version;
        this.label = label;
    }


    @Override
    public boolean equals(Object o) {
        boolean flag;
        if(o instanceof CompositeKey){
            CompositeKey key = (CompositeKey) o;
            int a = version;
            int c = key.version;
            if(a == c){
                long s = timestamp;
                long u = key.timestamp;
                // Three-way comparison of the timestamps; only 0, meaning equal values, lets the
                // label be compared, so it behaves like s == u.
                int diff = (s > u) ? 1 :  ((s == u) ? 0 : -1);
                if(diff == 0){
                    String v = label;
                    String w = key.label;
                    flag = Objects.equals(v, w);
                }else {
                    flag = false;
                }
            }else {
                flag = false;
            }
        }else {
            flag = false;
        }
        return flag;
    }

    @Override
    public int hashCode() {
        int c = version;
        c *= 31;
        long a = timestamp;
        // The long timestamp is folded in through combineHash, then the label's hash is added. c
        // += a is a compound assignment, so the long sum is narrowed back to int.
        c = combineHash(c, 31, a);
        String q = label;
        a = Objects.hashCode(q);
        c += a;
        return c;
    }

    @Override
    public String toString() {
        // Values pair with names by index, so timestamp prints as a, version as b and label as c.
        // The loop runs over names, so both arrays must stay the same length. For timestamp 100,
        // version 2 and label "x", the fields read a=100, b=2, c=x before the closing ].
        Object[] target = new Object[]{timestamp, version, label};
        String[] names;
        if ("a;b;c".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c".split(";");
        }
        StringBuilder builder = new StringBuilder();
        SqlFormatter.appendClassName(CompositeKey.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(target[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
