/*
 * File visitor whose handling of files that cannot be visited is a replaceable function; this
 * class overrides no other SimpleFileVisitor callback. The function comes from the builder or from
 * a constructor argument. By default it is SimpleFileVisitor.visitFileFailed, which rethrows the
 * exception.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.util.Objects;

import org.apache.commons.io.build.AbstractSupplier;
import org.apache.commons.io.function.IOBiFunction;

public abstract class SimplePathVisitor extends SimpleFileVisitor<Path> implements PathVisitor {

   public abstract static class AbstractBuilder<T, B extends AbstractSupplier<T, B>> extends AbstractSupplier<T, B> {

      private IOBiFunction<Path, IOException, FileVisitResult> visitFileFailedFunction;

      public IOBiFunction<Path, IOException, FileVisitResult> getVisitFileFailedFunction() {
         return visitFileFailedFunction;
      }

      public B setVisitFileFailedFunction(final IOBiFunction<Path, IOException, FileVisitResult> visitFileFailedFunction) {
         this.visitFileFailedFunction = visitFileFailedFunction;
         return asThis();
      }

   }

   private final IOBiFunction<Path, IOException, FileVisitResult> visitFileFailedFunction;

   public SimplePathVisitor() {
      // The default delegates to the superclass, so a failed file stops the walk by rethrowing its
      // exception.
      visitFileFailedFunction = (p, e) -> super.visitFileFailed(p, e);
   }

   public SimplePathVisitor(final AbstractBuilder<?, ?> builder) {
      // A builder that never set a function gets the same default as the no-argument constructor.
      this.visitFileFailedFunction = builder.visitFileFailedFunction != null ? builder.visitFileFailedFunction : (p, e) -> super.visitFileFailed(p, e);
   }

   public SimplePathVisitor(final IOBiFunction<Path, IOException, FileVisitResult> visitFileFailedFunction) {
      // An explicit null is rejected with a NullPointerException that names the parameter.
      this.visitFileFailedFunction = Objects.requireNonNull(visitFileFailedFunction, "visitFileFailedFunction");
   }

   @Override
   public FileVisitResult visitFileFailed(final Path path, final IOException exc) throws IOException {
      return visitFileFailedFunction.apply(path, exc);
   }

}
