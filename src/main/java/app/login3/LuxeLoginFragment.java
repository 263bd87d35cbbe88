/*
 * Email/password login screen. onCreateView checks every required child view, packs them into
 * LoginFormViews, and throws with the missing view's resource name if one is absent. onViewCreated
 * pulls the email and password fields out of the included password layout, sets their hints,
 * underlines the forgot-password text, and attaches click and waiting tasks. A SessionFormBinder
 * ties the form to a session view model, and onDestroy removes its observer and clears all
 * references.
 */
package app.login3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.dispatch4.MultiTypeHandler;
import app.text2.MultiTaskAdapter;
import app.camera.DispatchTask;
import common.LoginFormViews;
import common.SignInTask;
import journal6.ActionClickListener;
import livedata.LiveDataUtils;
import session.SessionViewModel;
import app.schedule2.WebUtils;
import ui.FormObserver;
import util.AppUtils;
import androidx.viewbinding.ViewBindings;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

public class LuxeLoginFragment extends BaseLoginFragment {

	public SessionFormBinder environment;
	public LoginFormViews views;
	public EditTextFrameLayout emailField;
	public EditTextFrameLayout passwordField;
	public View passwordGroup;
	public View emailGroup;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.luxe_login_fragment, container, false);
		// i always holds the id currently being checked, so the final throw names whichever lookup
		// failed; if registerBtn is missing, i is R.id.registerBtn when control falls through to
		// the end.
		int i = R.id.bottomDescriptionTV;
		final TextViewStyleBase bottomDescriptionTV = ((TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.bottomDescriptionTV));
		if (bottomDescriptionTV != null) {
			i = R.id.forgotPwdBtn;
			final TextViewStyleBase forgotPwdBtn = ((TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.forgotPwdBtn));
			if (forgotPwdBtn != null) {
				i = R.id.loginPasswordInc;
				final View loginPasswordInc = ViewBindings.findChildViewById(view, R.id.loginPasswordInc);
				if (loginPasswordInc != null) {
					// Views nested inside an included layout throw at once with their own id
					// instead of going through i.
					final Barrier iconBarrier = ((Barrier) ViewBindings.findChildViewById(loginPasswordInc, R.id.iconBarrier));
					if (iconBarrier == null) {
						throw new NullPointerException("Missing required view with ID: ".concat(
								loginPasswordInc.getResources().getResourceName(R.id.iconBarrier)));
					}
					// The included password layout is wrapped so that onViewCreated can later
					// reach its fields through the wrapper's root.
					final MultiTypeHandler loginPasswordInc2 = new MultiTypeHandler((ConstraintLayout) loginPasswordInc, 13);
					i = R.id.registerBtn;
					final TextViewStyleBase registerBtn = ((TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.registerBtn));
					if (registerBtn != null) {
						i = R.id.setp2Inc;
						final View setp2Inc = ViewBindings.findChildViewById(view, R.id.setp2Inc);
						if (setp2Inc != null) {
							final AppCompatImageView separatorIV = ((AppCompatImageView) ViewBindings.findChildViewById(setp2Inc, R.id.separatorIV));
							if (separatorIV == null) {
								throw new NullPointerException("Missing required view with ID: ".concat(
										setp2Inc.getResources().getResourceName(R.id.separatorIV)));
							}
							final LinearLayout setp2Inc2 = (LinearLayout) setp2Inc;
							i = R.id.signInBtn;
							final TextViewStyleBase signInBtn = ((TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.signInBtn));
							if (signInBtn != null) {
								i = R.id.sinUpTitleTV;
								final TextViewStyleBase sinUpTitleTV = ((TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.sinUpTitleTV));
								if (sinUpTitleTV != null) {
									i = R.id.waitingForgotPasswordBtn;
									final WaitingButton waitingForgotPasswordBtn = ((WaitingButton) ViewBindings.findChildViewById(view, R.id.waitingForgotPasswordBtn));
									if (waitingForgotPasswordBtn != null) {
										i = R.id.waitingSignInBtn;
										final WaitingButton waitingSignInBtn = ((WaitingButton) ViewBindings.findChildViewById(view, R.id.waitingSignInBtn));
										if (waitingSignInBtn != null) {
											// onViewCreated reads slots second through sixth by
											// cast, so the constructor's slot order must match
											// those casts or a ClassCastException follows.
											views = new LoginFormViews((ConstraintLayout) view,
													forgotPwdBtn, loginPasswordInc2, registerBtn,
													waitingForgotPasswordBtn, waitingSignInBtn, 11);
											return (ConstraintLayout) view;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// All four lookups search the included layout's root. The email and password fields must
		// exist there, or the hint calls below throw.
		passwordGroup = ((ConstraintLayout) ((MultiTypeHandler) views.third).root).findViewById(R.id.passwordGroup);
		emailGroup = ((ConstraintLayout) ((MultiTypeHandler) views.third).root).findViewById(R.id.emailGroup);
		emailField = (EditTextFrameLayout) ((ConstraintLayout) ((MultiTypeHandler) views.third).root).findViewById(R.id.emailET);
		passwordField = (EditTextFrameLayout) ((ConstraintLayout) ((MultiTypeHandler) views.third).root).findViewById(R.id.passwordET);

		emailField.setHint(getString(R.string.Email));
		passwordField.setHint(getString(R.string.Password));

		String string = getString(R.string.Forgot_password);
		// The underline markup is converted to a Spanned so the text view renders it styled, not
		// as raw tags.
		String underLine = WebUtils.underline(string);
		((TextViewStyleBase) views.second).setText(AppUtils.htmlToSpanned(underLine));

		((TextViewStyleBase) views.fourth).setOnClickListener(new ActionClickListener(this, 6));
		((WaitingButton) views.sixth).setWaitingTask(new DispatchTask(this, 6));
		((WaitingButton) views.fifth).setWaitingTask(new SignInTask(this));

		// The binder is created last, after every view it may touch has been wired.
		environment = new SessionFormBinder(new MultiTaskAdapter(this, 26), getActivity());

	}

	/** The guides request after a login came back empty: the form is enabled again for a retry. */
	public final void onGuidesUnavailable() {
		// passwordGroup is null before the view exists and after onDestroy, so a late response
		// does not reach setFormEnabled and throw there.
		if (passwordGroup != null) {
			setFormEnabled(true);
		}
	}

	@Override
	public final void setFormEnabled(boolean enabled) {
		// No null checks here: the method must run only between onViewCreated and onDestroy.
		// Groups, fields and buttons are toggled together so the form never looks half-enabled.
		passwordGroup.setEnabled(enabled);
		emailGroup.setEnabled(enabled);
		((WaitingButton) views.fifth).setEnabled(enabled);
		((TextViewStyleBase) views.fourth).setEnabled(enabled);
		passwordField.setEnabled(enabled);
		emailField.setEnabled(enabled);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		views = null;
		emailField = null;
		passwordField = null;
		passwordGroup = null;
		emailGroup = null;

		// environment is null if onViewCreated never ran. Otherwise the observer is removed from
		// the view model before the references are cleared, so the model no longer holds this
		// form.
		if (environment != null) {
			environment.owner = null;
			LiveDataUtils.removeObserverSafely((SessionViewModel) environment.viewModel, (FormObserver) environment.observer);
			environment.viewModel = null;
			environment.observer = null;
			environment = null;
		}
	}
}
