/*
 * Immutable pair of two nullable strings on top of SqlFormatter. equals requires both first and
 * second to match null-safely. hashCode combines them as 31 times the first hash plus the second.
 * toString prints them as a and b after the class name.
 */
package app.model;

import java.util.Objects;

import format.SqlFormatter;

public final class StringPair extends SqlFormatter {
    public final String first, second;

    public StringPair(String first, String second) {
        super(0);
        this.first = first;
        this.second = second;
    }


    @Override
    public boolean equals(Object o) {
        boolean flag;
        if(o instanceof StringPair){
            StringPair key = (StringPair) o;
            String a = first;
            String c = key.first;
            flag = Objects.equals(a, c);
            if(flag){
                a = second;
                c = key.second;
                flag = Objects.equals(a, c);
            }
        }else {
            flag = false;
        }
        return flag;
    }

    @Override
    public int hashCode() {
        int a = Objects.hashCode(first);
        // For first "a" and second null: 31 * 97 = 3007, plus 0, gives 3007; int overflow wraps
        // silently.
        int c = 31 * a;
        a = Objects.hashCode(second);
        c += a;
        return c;
    }

    @Override
    public String toString() {
        // first prints as a and second as b; for ("x", null) the fields read a=x, b=null before
        // the closing ].
        Object[] target = new Object[]{first, second};
        String[] names;
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b".split(";");
        }
        StringBuilder builder = new StringBuilder();
        SqlFormatter.appendClassName(StringPair.class, builder, "[");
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
