/*
 * Collects standalone helpers: a disk-IO Executor, listing a ViewGroup's children, checking a
 * certificate's issuer, starting and intercepting coroutines at a low level, mapping primitive
 * classes to their wrappers, HTTP method body rules, and finding the application Context by
 * reflection. Disk work goes through AppTaskExecutor's current delegate. The Context is looked up
 * once and then cached in a static field.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import java.security.GeneralSecurityException
import java.security.cert.X509Certificate
import java.util.concurrent.Executor
import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.ContinuationInterceptor
import kotlin.coroutines.experimental.CoroutineContext
import kotlin.coroutines.experimental.intrinsics.createCoroutineUnchecked
import kotlin.coroutines.experimental.jvm.internal.CoroutineImpl
import kotlin.jvm.internal.ClassReference

object SupportUtils : Executor
{
    // Looks up the singleton's delegate at each call, so a swapped delegate takes effect for later
    // commands.
    override fun execute(command: Runnable)
    {
        AppTaskExecutor.getInstance().delegate.executeOnDiskIO(command)
    }

    fun getChildren(viewGroup : ViewGroup) : List<View>
    {
        // Returns the children in index order; an empty group gives an empty list.
        return (0 until viewGroup.childCount).map { viewGroup.getChildAt(it) }
    }

    fun isSignedBy(certificate : X509Certificate, issuerCertificate : X509Certificate) : Boolean
    {
        // Returns true only when certificate names issuerCertificate's subject as its issuer and
        // its signature verifies with issuerCertificate's public key.
        if (certificate.issuerX500Principal != issuerCertificate.subjectX500Principal) return false

        return try {
            certificate.verify(issuerCertificate.publicKey)
            true
        } catch (t : GeneralSecurityException) {
            false
        }
    }

    fun <A,B> pairOf(a: A, b: B) : kotlin.Pair<A, B>
    {
        return kotlin.Pair(a,b)
    }

    // Treats the plain two-argument function as a suspend lambda with receiver, builds the
    // coroutine without checks, and resumes it with Unit to run it; its result or exception goes
    // to c.
    @Suppress("UNCHECKED_CAST")
    fun <R, T> startCoroutine(
            receiver: Function2<R, Continuation<T>, Any?>,
            a : R,
            c: Continuation<T>) {
        (receiver as suspend R.() -> T).createCoroutineUnchecked(a, c).resume(kotlin.Unit)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> startCoroutineNoReceiver(
            receiver: Function1<Continuation<T>, Any?>,
            c: Continuation<T>) {
        (receiver as suspend () -> T).createCoroutineUnchecked(c).resume(kotlin.Unit)
    }

    // Gives the facade of a CoroutineImpl, or the continuation itself when it is not one or has no
    // facade.
    @Suppress("UNCHECKED_CAST")
    fun <T> Continuation<T>.unwrap(): Continuation<T> = ((this as? CoroutineImpl)?.facade as Continuation<T>?) ?: this

    // If the context has no ContinuationInterceptor, the continuation is returned unchanged.
    fun <T> CoroutineContext.interceptContinuation(continuation: Continuation<T>): Continuation<T> =
            this[ContinuationInterceptor]?.interceptContinuation(continuation) ?: continuation

    fun <T> ClassReference.toBoxedClass(): Class<T> {
        @Suppress("UNCHECKED_CAST")
        val jClass: Class<T> = this.jClass as Class<T>
        // Non-primitive classes are returned as they are; primitives map by name, so int gives
        // Integer and void gives Void.
        if (!jClass.isPrimitive) return jClass
        @Suppress("UNCHECKED_CAST")
        return when (jClass.name) {
            "void" -> Void::class.java
            "int" -> Integer::class.java
            "boolean" -> kotlin.Boolean::class.javaObjectType
            "byte" -> kotlin.Byte::class.javaObjectType
            "char" -> kotlin.Char::class.javaObjectType
            "short" -> kotlin.Short::class.javaObjectType
            "long" -> kotlin.Long::class.javaObjectType
            "float" -> kotlin.Float::class.javaObjectType
            "double" -> kotlin.Double::class.javaObjectType
            else -> jClass
        } as Class<T>
    }

    // Matching is exact and case-sensitive, so "post" returns false.
    fun String.hasRequestBody(): Boolean {
        return this == "POST"
                || this == "PUT"
                || this == "PATCH"
                || this == "PROPPATCH"
                || this == "REPORT"
    }

    // Accepts every method that hasRequestBody accepts, plus the five methods listed here.
    fun String.permitsRequestBody(): Boolean {
        return hasRequestBody() || this == "OPTIONS" || this == "DELETE"
                || this == "PROPFIND"
                || this == "MKCOL"
                || this == "LOCK"
    }

    // Holds the application Context for the process once it has been found; it is the application
    // object, not an activity.
    @SuppressLint("StaticFieldLeak")
    private var appContext : Context? = null

    fun getCurrentApplication() : Context?
    {
        // A null result from currentApplication is not cached, so the lookup repeats on the next
        // call.
        if (appContext == null)
        {
            try
            {
                // Find the current application object.
                val activityThreadClass = Class.forName("android.app.ActivityThread")
                val currentApplicationMethod = activityThreadClass.getDeclaredMethod("currentApplication")
                appContext = currentApplicationMethod.invoke(null) as Context?
            }
            catch (e : Exception)
            {
                // Any reflection failure, such as a missing class or method, is rethrown as
                // IllegalStateException with the cause attached.
                throw IllegalStateException(
                        "LibraryLoader not initialized. Call LibraryLoader.initialize() " +
                                "before using library classes.", e)
            }
        }

        return appContext
    }
}
