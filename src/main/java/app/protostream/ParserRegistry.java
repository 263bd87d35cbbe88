/*
 * Holds one registry in a volatile static field, created when the class loads and visible to all
 * threads once replaced.
 */
package app.protostream;

import com.google.protobuf.c0_2;

public abstract class ParserRegistry {

   public static volatile c0_2 registry = c0_2.a();
}
