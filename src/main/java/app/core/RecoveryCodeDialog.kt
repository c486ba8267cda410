/*
 * Shows a dialog where the user enters an email and a recovery code, sends both to the
 * confirm-recovery client and, on success, stores the returned user, gifts and campaign scan
 * credits before telling a RegistrationListener which register type to continue with. newInstance
 * packs email, recovery code and register type into the arguments; onViewCreated fills the fields
 * from them and either waits for the button or applies a passed-in code at once. applyRecovery
 * validates, runs the request in a UI coroutine, hides the button during the call and restores it
 * in finally, while showError maps a status to a message.
 */
package app.core

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import be.ralnotra.mcdo.ws.model.response.ConfirmRecoveryResponse
import com.crashlytics.android.Crashlytics
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

/**
 * The fragment is its own click listener, so the apply button's clicks arrive in onClick.
 */
class RecoveryCodeDialog : DialogFragment(), View.OnClickListener {

    /**
     * Set by newInstance, and read only after a successful recovery. A dialog the system recreated
     * (after a rotation) has none, and reports to the tab that hosts it.
     */
    lateinit var listener: RegistrationListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The no-title feature has to be requested before the dialog's content is set, so it
        // happens here, before the layout is returned.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_recovery_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        view!!.findViewById<EditText>(R.id.editEmail).setText(args?.getString("email"))
        view!!.findViewById<EditText>(R.id.editEmail).setSelection(view!!.findViewById<EditText>(R.id.editEmail).text.length)
        view!!.findViewById<EditText>(R.id.editEmail).requestFocus()

        // A recovery code passed in the arguments is applied right away
        val recoveryCode = args?.getString("recoveryCode")
        // A null, empty or whitespace-only code such as "   " is not applied.
        if (!(recoveryCode == null || recoveryCode.isBlank())) {
            view!!.findViewById<EditText>(R.id.editCode).setText(recoveryCode)
            view!!.findViewById<EditText>(R.id.editCode).setSelection(view!!.findViewById<EditText>(R.id.editCode).text.length)
            view!!.findViewById<EditText>(R.id.editCode).requestFocus()
            // The auto-applied code still goes through validateInputs, so an invalid email or code
            // stops it.
            applyRecovery()
        }

        view!!.findViewById<Button>(R.id.btnApplyRecovery).setOnClickListener(this)
    }

    private fun applyRecovery() {
        if (validateInputs()) {
            // The UI context keeps the view updates on the main thread, while async without a
            // context runs the client call on a background pool and await suspends instead of
            // blocking.
            launch(UI) {
                // Hiding the button stops a second request while one is running; finally restores
                // it.
                view!!.findViewById<ProgressBar>(R.id.pbApplyRecovery).visibility = View.VISIBLE
                view!!.findViewById<Button>(R.id.btnApplyRecovery).visibility = View.GONE

                try {
                    val email = view!!.findViewById<EditText>(R.id.editEmail).text.toString()
                    val code = view!!.findViewById<EditText>(R.id.editCode).text.toString()
                    val confirmRecoveryResponse: ConfirmRecoveryResponse? = async {
                        (activity!!.application as MainApplication).confirmRecoveryClient.confirmRecovery(email, code)
                    }.await()
                    // The dialog went away (closed, or recreated) while the request ran: there is
                    // nothing left to show.
                    if (!isAdded) return@launch

                    val status = confirmRecoveryResponse?.status
                    // Only status 200 counts as success; a null response or any other status goes
                    // to showError.
                    if (status != null && status == 200) {
                        val user = confirmRecoveryResponse!!.user
                        val giftList = confirmRecoveryResponse.gifts
                        val campaignScanCreditsList = confirmRecoveryResponse.campaignScanCreditsList
                        // A 200 response without a user is reported with the generic error.
                        if (user != null) {
                            val app = activity?.application as? MainApplication
                            app?.apply { saveUser(user) }

                            // A null or empty gift list adds nothing.
                            if (giftList != null && giftList.isNotEmpty()) {
                                val store: GiftStore? = app?.giftStore

                                for (gift in giftList) {
                                    store?.addGift(gift)
                                }
                            }

                            val application: MainApplication = MainApplication.getInstance()
                            // A null credits list is passed on as an empty list.
                            application.bridge.setCampaignScanCredits(campaignScanCreditsList ?: emptyList())

                            (if (::listener.isInitialized) listener else parentFragment as RegistrationListener)
                                    .onRegisterTypeSelected(arguments?.getInt("registerType") ?: 0)
                            // The listener is notified before dismissing, with the register type
                            // from the arguments, or 0 if it is missing.
                            dismiss()
                        } else {
                            showError(null)
                        }
                    } else {
                        // For example, status 201 shows the invalid-code message and 500 the
                        // generic one.
                        showError(confirmRecoveryResponse?.status)
                    }
                } catch (e: Exception) {
                    // Any exception is logged, and the error is shown only while the fragment is
                    // attached, because showError needs its context.
                    Crashlytics.logException(e)
                    if (isAdded) showError(null)
                } finally {
                    // Safe calls, since the view may already be gone when the request ends.
                    view?.findViewById<ProgressBar>(R.id.pbApplyRecovery)?.visibility = View.GONE
                    view?.findViewById<Button>(R.id.btnApplyRecovery)?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showError(statusCode: Int?) {
        // 201 is the only status with its own message.
        val errorMessage = when(statusCode) {
            201 -> getString(R.string.error_invalid_recovery_code)
            else -> getString(R.string.generic_error)
        }
        FileRollOverTask.showErrorDialog(context!!, errorMessage, null, null)
    }

    /**
     * Short-circuits, so the code field is not validated when the email fails.
     */
    private fun validateInputs(): Boolean =
        DateUtil.validator.validateEmail(context, view!!.findViewById<EditText>(R.id.editEmail)) &&
                DateUtil.validator.validateCode(context, view!!.findViewById(R.id.editCode))

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        applyRecovery()
    }

    interface RegistrationListener {
        fun onRegisterTypeSelected(registerType: Int)
    }

    companion object {

        /**
         * Lets Java callers call it as a static method.
         */
        @JvmStatic
        fun newInstance(listener: RegistrationListener, email: String, registerType: Int, recoveryCode: String?): RecoveryCodeDialog {
            val instance = RecoveryCodeDialog()
            instance.listener = listener
            instance.setStyle(STYLE_NORMAL, R.style.RecoveryDialogTheme)
            val args = Bundle()
            args.putString("email", email)
            // A null code is stored as is and treated as absent in onViewCreated.
            args.putString("recoveryCode", recoveryCode)
            args.putInt("registerType", registerType)
            instance.arguments = args
            return instance
        }
    }
}
