/*
 * Shows the registration choices and forwards each tap to a RegisterCallback with the registration
 * type and any godfather code taken from the launching intent. newInstance sets the callback and
 * puts type into the arguments, which onCreateView reads; onViewCreated binds the two option
 * layouts and the recovery link, and setupOptions can later rebind the layouts. Every tap sends an
 * analytics event first, then calls the callback only if it is set.
 */
package app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class RegisterOptionsFragment extends Fragment implements View.OnClickListener {
   /**
    * Set only by newInstance and not kept in the arguments Bundle, so it can be null; every
    * listener checks it.
    */
   RegisterFragment.RegisterCallback callback;
   RelativeLayout facebookLayout;
   RelativeLayout formLayout;
   /**
    * Stays null unless onResume finds the query parameter, and is then passed to the callback as
    * null.
    */
   private String godfatherCode;
   int type;

   @Nullable
   @Override
   public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // Arguments must be set, as newInstance does; a Bundle without type reads as 0.
      this.type = this.getArguments().getInt("type");
      return inflater.inflate(R.layout.fragment_register_options, container, false);
   }

   @Override
   public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.formLayout = (RelativeLayout)view.findViewById(R.id.relativelayout_with_form);
      // The form layout uses this fragment's onClick, which starts the Facebook login, while the
      // Facebook layout opens the register form.
      this.formLayout.setOnClickListener(this);
      this.facebookLayout = (RelativeLayout)view.findViewById(R.id.relativelayout_with_facebook);
      this.facebookLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            Analytics.sendEvent(getActivity().getApplicationContext(), "register", "openForm", (String)null);
            if(callback != null) {
               callback.openRegisterForm(type, godfatherCode);
            }

         }
      });

      TextView recoveryText = (TextView)view.findViewById(R.id.register_account_recovery_text);
      recoveryText.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            Analytics.sendEvent(getActivity().getApplicationContext(), "register", "openRecovery", (String)null);
            if(callback != null) {
               callback.openRecovery(type);
            }

         }
      });
      String text = getString(R.string.account_recovery_text);
      SpannableString spannableString = new SpannableString(text);
      // Underlines the whole text, from index 0 to its length.
      spannableString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
      recoveryText.setText(spannableString);
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Each link of the chain is checked because the intent may have no data URI.
      if(getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
         String code = getActivity().getIntent().getData().getQueryParameter("godfatherCode");
         if(code != null) {
            this.godfatherCode = code;
            // For a query godfatherCode=ABC123, the field becomes ABC123 and is formatted into the
            // activity_login_godfather_code string.
            TextView codeText = (TextView)getView().findViewById(R.id.textview_godfather_code);
            codeText.setText(String.format(this.getString(R.string.activity_login_godfather_code), this.godfatherCode));
         }
      }
   }

   /**
    * Must run after onViewCreated, since it uses the layouts and the view. Hides the title and
    * replaces both listeners; the form layout's new listener shows the title again before
    * startFacebookLogin.
    */
   public final void setupOptions() {
      this.getView().findViewById(R.id.title_register).setVisibility(View.GONE);
      this.formLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            Analytics.sendEvent(getActivity().getApplicationContext(), "register", "openFacebook", (String)null);
            if(callback != null) {
               getView().findViewById(R.id.title_register).setVisibility(View.VISIBLE);
               callback.startFacebookLogin(type, godfatherCode);
            }

         }
      });

      this.facebookLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            Analytics.sendEvent(getActivity().getApplicationContext(), "register", "openForm", (String)null);
            if(callback != null) {
               callback.openRegisterForm(type, godfatherCode);
            }

         }
      });

   }

   @Override
   public final void onClick(View it) {
      Analytics.sendEvent(this.getActivity().getApplicationContext(), "register", "openFacebook", (String)null);
      if(this.callback != null) {
         // Shows the title again before the Facebook login starts; without a callback the event is
         // still sent but nothing else happens.
         this.getView().findViewById(R.id.title_register).setVisibility(View.VISIBLE);
         this.callback.startFacebookLogin(this.type, this.godfatherCode);
      }

   }

   /**
    * Sets callback directly on the instance and type in the arguments; godfatherCode is not set
    * here.
    */
   public static RegisterOptionsFragment newInstance(int type, RegisterFragment.RegisterCallback callback) {
      RegisterOptionsFragment fragment = new RegisterOptionsFragment();
      fragment.callback = callback;
      Bundle args = new Bundle();
      args.putInt("type", type);
      fragment.setArguments(args);
      return fragment;
   }

}
