/*
 * Object pool contract: acquire hands out an object, release takes one back.
 */
package app.pool2;

public interface Pool {
    boolean release(Object obj);

    Object acquire();
}
