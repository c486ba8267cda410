package app.core;

public final class ClassReference2 implements Reflection.ClassType<Object>, ClassContainer {
   private final Class<?> jClass;

   public ClassReference2(Class<?> jClass) {
      Intrinsics.checkParameterIsNotNull(jClass, "jClass");
      this.jClass = jClass;
   }

   @Override
   public final Class<?> getJClass() {
      return this.jClass;
   }

   @Override
   public final boolean equals(Object other) {
      // Compared through ClassMapping.getJavaObjectType rather than jClass directly. hashCode uses
      // the same value, so equal objects hash alike.
      return other instanceof ClassReference2 && Intrinsics.areEqual(ClassMapping.getJavaObjectType(this), ClassMapping.getJavaObjectType((Reflection.ClassType)other));
   }

   @Override
   public final int hashCode() {
      return ClassMapping.getJavaObjectType(this).hashCode();
   }

   @Override
   public final String toString() {
      return this.jClass.toString() + " (Kotlin reflection is not available)";
   }

}
