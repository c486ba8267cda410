/*
 * Shows a dialog that takes an email, checks it, and asks the application's recoveryMailRequester
 * to send a recovery mail off the main thread. A status of 200 passes the email and the
 * "registerType" argument to a RecoveryListener, and any other result shows an error dialog. The
 * underlined recover text skips the request and reports straight to the listener. The nested
 * ReflectiveMethod finds a public method by name, parameter types and an optional return type,
 * then calls it; when the method is absent it either returns null or throws.
 */
package app.core

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.crashlytics.android.Crashlytics
import kotlinx.android.synthetic.main.recovery_dialog.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

class RecoveryDialog: DialogFragment(), View.OnClickListener {

    /**
     * Called only from submitRecovery, with the typed email and the registerType read from the
     * dialog's arguments.
     */
    interface RecoveryListener {
        fun onRecoverySubmitted(email: String, registerType: Int)
    }

    /**
     * Set by the tab that shows the dialog. A dialog the system recreated (after a rotation) has
     * none, and reports to the tab that hosts it.
     */
    lateinit var listener: RecoveryListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The no-title feature has to be requested before the window gets its content, so it is
        // set here, before the layout is inflated and returned.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.recovery_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnRequestRecovery.setOnClickListener(this)
        tvAlreadyCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                submitRecovery()
            }
        })
        val recoveredText = SpannableString(getString(R.string.recover))
        // The span covers the whole string, from 0 to its length, so the entire recover label is
        // underlined.
        recoveredText.setSpan(UnderlineSpan(), 0, recoveredText.length, 0)
        tvAlreadyCode.setText(recoveredText)
    }

    /**
     * If listener is unset, the parent fragment must implement RecoveryListener or the cast
     * throws. The arguments must exist because of !!, and a missing "registerType" key reads as 0.
     * A null email text is sent as an empty string.
     */
    fun submitRecovery() {
        (if (::listener.isInitialized) listener else parentFragment as RecoveryListener)
                .onRecoverySubmitted(editEmail.text?.toString() ?: "", arguments!!.getInt("registerType"))
    }

    fun showError(code: Int?) {
        // Only 201, 202 and 203 have their own messages. A null code or any other code, for
        // example 500, gets the generic request error.
        val errorText = when(code) {
            201 -> getString(R.string.error_test_nofound)
            202 -> getString(R.string.error_account_expired)
            203 -> getString(R.string.error_nonexistent_user)
            else -> getString(R.string.error_request)
        }

        // context!! throws once the dialog is detached, which is why onClick checks isAdded before
        // it gets here.
        FileRollOverTask.showErrorDialog(this.context!!, errorText, null, null)
    }

    override fun onClick(v: View?) {
        // When the validator rejects the email, the click does nothing.
        if (DateUtil.validator.validateEmail(this.context, editEmail)) {
            launch(UI) {
                // The button is hidden while the progress bar shows, so a second request can't
                // start until this one finishes.
                pbRequestRecovery.visibility = View.VISIBLE
                btnRequestRecovery.visibility = View.GONE
                try {
                    val email = editEmail.text.toString()
                    // The send runs in a background coroutine and the UI coroutine waits for it. A
                    // null statusData gives a null status, which shows the generic error.
                    val status = async {
                        val statusData = (activity!!.application as MainApplication).recoveryMailRequester.sendRecoveryMail(email)
                        statusData?.status
                    }.await()
                    // The dialog went away (closed, or recreated) while the request ran: there is
                    // nothing left to show.
                    if (!isAdded) return@launch

                    if (status == 200) {
                        submitRecovery()
                    } else {
                        showError(status)
                    }
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                    // The isAdded check comes before showError, because showError needs an
                    // attached context.
                    if (isAdded) showError(null)
                } finally {
                    // The safe calls let the reset be skipped when the views no longer exist.
                    pbRequestRecovery?.visibility = View.GONE
                    btnRequestRecovery?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Looks up a public method by name and parameter types on the target's class
     * (optionally requiring a compatible return type) and calls it reflectively.
     */
    class ReflectiveMethod<T : Any> private constructor() {
        /**
         * With a null returnType, any return type is accepted.
         */
        private var returnType: Class<*>? = null
        /**
         * With a null methodName, findMethod always returns null, so invokeIfPresent returns null
         * and invokeRequired throws.
         */
        private var methodName: String? = null
        private var parameterTypes: Array<out Class<*>> = emptyArray()

        constructor(returnType: Class<*>?, methodName: String?, vararg parameterTypes: Class<*>) : this() {
            this.returnType = returnType
            this.methodName = methodName
            this.parameterTypes = parameterTypes
        }

        /**
         * Gives null when the method is absent or access is denied. An InvocationTargetException
         * is left for invokeIfPresent to unwrap.
         */
        private fun callIfPresent(target: T, vararg args: Any?): Any? {
            val method = findMethod(target.javaClass) ?: return null
            return try {
                method.invoke(target, *args)
            } catch (e: IllegalAccessException) {
                null
            }
        }

        /** Calls the method if the target supports it, otherwise returns null. */
        fun invokeIfPresent(target: T, vararg args: Any?): Any? {
            // A RuntimeException thrown by the called method is rethrown as is. Any other
            // exception is wrapped as the cause of an AssertionError.
            try {
                return callIfPresent(target, *args)
            } catch (e: InvocationTargetException) {
                val targetException = e.targetException
                if (targetException is RuntimeException) {
                    throw targetException
                }
                val error = AssertionError("Unexpected exception")
                error.initCause(targetException)
                throw error
            }
        }

        /**
         * Unlike callIfPresent, an absent method or an access failure ends in an AssertionError.
         */
        private fun callRequired(target: T, vararg args: Any?): Any? {
            val method = findMethod(target.javaClass)
                    ?: throw AssertionError("Method $methodName not supported for object $target")
            try {
                return method.invoke(target, *args)
            } catch (e: IllegalAccessException) {
                val error = AssertionError("Unexpectedly could not call: $method")
                error.initCause(e)
                throw error
            }
        }

        /** Calls the method, failing with an AssertionError if the target does not support it. */
        fun invokeRequired(target: T, vararg args: Any?): Any? {
            try {
                return callRequired(target, *args)
            } catch (e: InvocationTargetException) {
                val targetException = e.targetException
                if (targetException is RuntimeException) {
                    throw targetException
                }
                val error = AssertionError("Unexpected exception")
                error.initCause(targetException)
                throw error
            }
        }

        fun findMethod(type: Class<*>): Method? {
            var method: Method? = null
            val name = methodName
            if (name != null) {
                method = findPublicMethod(type, name, parameterTypes)
                val expectedType = returnType
                // For example, with returnType CharSequence, a method that returns String passes,
                // but one that returns Object is rejected.
                if (method != null && expectedType != null && !expectedType.isAssignableFrom(method.returnType)) {
                    method = null
                }
            }
            return method
        }

        companion object {
            private fun findPublicMethod(type: Class<*>, name: String, parameterTypes: Array<out Class<*>>): Method? {
                var method: Method? = null
                try {
                    // getMethod finds only public methods, inherited ones included, and throws
                    // NoSuchMethodException when there is no match, which is turned into null
                    // here.
                    method = type.getMethod(name, *parameterTypes)
                    if ((method.modifiers and Modifier.PUBLIC) == 0) {
                        method = null
                    }
                } catch (e: NoSuchMethodException) {
                    // the class has no such method
                }
                return method
            }
        }
    }

}
