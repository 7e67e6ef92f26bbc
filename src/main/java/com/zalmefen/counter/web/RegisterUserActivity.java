/*
 * Account screen for the step service. onCreate reads the stored delimited record into the views
 * and wires six clickable views, each of which opens a dialog or starts a worker thread. Those
 * threads fetch the captcha or call the server off the main thread, then post a type code to
 * messageHandler, which runs a show or result method here on the main thread. The package-visible
 * fields are the shared state: dialog listeners fill email, code, phone and passwords, threads
 * read them, and result methods write them back to the service record.
 */
package com.zalmefen.counter.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmefen.api.request.ContactUpdate;
import com.zalmefen.api.request.Login;
import com.zalmefen.api.request.PasswordChange;
import com.zalmefen.api.request.ServerInit;
import com.zalmefen.api.request.ZoneReport;
import com.zalmefen.counter.IStepActivity;
import com.zalmefen.counter.R;
import com.zalmefen.data.DelimitedRecord;
import com.zalmefen.service.StepServiceApi;

/**
 * Screen for the account held in the service record: its email, password and phone. Worker
 * threads report back through messageHandler using a "type" code.
 */
public class RegisterUserActivity extends Activity {
	/**
	 * Created last in onCreate, so it is null until then. Worker threads and confirm listeners
	 * post their type codes through it.
	 */
	Handler messageHandler = null;
	private TextView emailView;
	private TextView passwordView;
	private TextView phoneView;
	private TextView syncStatusView;
	/**
	 * Static, set through setAccountService, and read by this activity, RemoveUserConfirmListener
	 * and SyncThread.
	 */
	static StepServiceApi accountService;
	/**
	 * The last parsed copy of the stored record. onCreate sets it, and each result method that
	 * writes successfully replaces it with the record it wrote.
	 */
	DelimitedRecord accountRecord;
	/**
	 * Set by RegisterUserThread. onRegisterResult reads its success flag and the password the
	 * server returned.
	 */
	Login registerRequest;
	/**
	 * Set by ChangePasswordThread and checked by onPasswordChangeResult.
	 */
	PasswordChange changePasswordRequest;
	ZoneReport phoneVerifyRequest;
	ContactUpdate resetPasswordRequest;
	/**
	 * Shared by several flows: a thread or listener runs execute, and the dialog shown afterwards
	 * displays getImage.
	 */
	final ServerInit captcha= new ServerInit();
	/**
	 * Working values that dialog listeners write and threads read. They start empty rather than
	 * null, so string calls on them work before any dialog fills them.
	 */
	String email = "";
	String password = "";
	String phone = "";
	String  code= "";
	/**
	 * Filled by ChangePasswordOkListener. newPass becomes password once the change succeeds.
	 */
	String oldPass;
	String newPass;
	String repeatPass;
	
	private void initHandler() {
		messageHandler = new MessageHandler(this);
	}

	/**
	 * Shows the count first, then the syncResult string. For 12, the text is 12 followed by that
	 * string.
	 */
	void showSyncResult(int number) {
		syncStatusView.setText(number + getString(R.string.syncResult) );
	}

	/**
	 * Must be called before the activity is created, because onCreate reads the service.
	 */
	public static void setAccountService(StepServiceApi s) {
		accountService = s;
	}
	
	/**
	 * Shows the real password only when the current state enables it. Otherwise, including when
	 * there is no state, it shows a fixed mask of six asterisks.
	 */
	private void showPassword(String password) {
		
		if ( (IStepActivity.currentState != null)
		&& IStepActivity.currentState.isSyncShowPassword() )
		   {
			passwordView.setText(password);
		   }
		else
		{
			passwordView.setText("******");
		}
	}
	
	/**
	 * The views and the email are cleared here, so add user registers again.
	 * RemoveUserConfirmListener has already blanked the stored record before message 1000 arrives.
	 */
	final void clearFields() {
		email = "";
		emailView.setText("");
		// When passwords are hidden, this shows the mask rather than a blank field.
		showPassword("");
		phoneView.setText("");
	}

	/**
	 * Runs for message 600, after a successful login. The stored record is reread so that the device
	 * and subscriber ids keep their values when it is written back.
	 */
	final void onLoginResult() {
		// The views are updated before the store, so they show the new values even if the read or
		// write below throws.
		showPassword(password);
		emailView.setText(email);
		phoneView.setText(phone);
		try {
			DelimitedRecord record = DelimitedRecord.parse(accountService
					.getRegisterInfo());
			record.setPhone(phone);
			record.setPassword(password);
			record.setEmail(email);
			accountService.setRegisterInfo(record.toRecordString());
			accountRecord = record;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles message 200. On success, the password that the server created replaces the typed
	 * password and is stored. On failure nothing changes.
	 */
	final void onRegisterResult() {
		// registerRequest is null if no registration ever ran, so a type 200 message without one
		// does nothing.
		if (registerRequest != null && registerRequest.isSuccessful()) {
			// The new-user dialog collects no password, so this server value is the only one shown
			// and stored.
			password = registerRequest.getPassword();
			showPassword(password);
			emailView.setText(email);
			phoneView.setText(phone);
			try {
				DelimitedRecord record = DelimitedRecord.parse(accountService
						.getRegisterInfo());
				record.setPhone(phone);
				record.setPassword(password);
				record.setEmail(email);
				accountService.setRegisterInfo(record.toRecordString());
				accountRecord = record;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles message 400, which is sent only on success. The new password is stored and shown.
	 */
	final void onPasswordChangeResult() {
		if (changePasswordRequest != null && changePasswordRequest.isSuccessful()) {
			try {
				DelimitedRecord record;
				// password is updated before the store, so the in-memory value is already the new
				// one even if the write throws.
				password = newPass;
				record = DelimitedRecord.parse(accountService.getRegisterInfo());
				record.setPhone(phone);
				record.setPassword(newPass);
				record.setEmail(email);
				accountService.setRegisterInfo(record.toRecordString());
				accountRecord = record;
				passwordView = (TextView) findViewById(R.id.registerPasswd);
				showPassword(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a progress dialog on the main thread and hands it to SwitchUserThread. That thread
	 * dismisses it after the captcha fetch and posts type 500.
	 */
	final void startSwitchUser() {
		final ProgressDialog dlg = ProgressDialog.show(
				RegisterUserActivity.this, getString(R.string.dlg_loading),
				getString(R.string.dlg_connecting_server), true);
		final Thread acc_reg_thread = new SwitchUserThread(this, dlg);
		acc_reg_thread.start();
	}

	/**
	 * Same pattern as startSwitchUser. AddUserThread posts type 100, which opens the new-user
	 * dialog.
	 */
	final void startAddUser() {
		final ProgressDialog dlg = ProgressDialog.show(
				RegisterUserActivity.this, getString(R.string.dlg_loading),
				getString(R.string.dlg_connecting_server), true);
		final Thread acc_reg_thread = new AddUserThread(this, dlg);
		acc_reg_thread.start();
	}

	/**
	 * Same pattern as startSwitchUser. PasswordChangeThread posts type 300, which opens the
	 * change-password dialog.
	 */
	final void startPasswordChange() {
		final ProgressDialog dlg = ProgressDialog.show(
				RegisterUserActivity.this, getString(R.string.dlg_loading),
				getString(R.string.dlg_connecting_server), true);
		final Thread acc_reg_thread = new PasswordChangeThread(this, dlg);
		acc_reg_thread.start();
	}

	/**
	 * Runs on message 100, after the captcha fetch, so getImage returns the fetched image. The
	 * fields are prefilled with the current email, code and phone so that a retry keeps them.
	 */
	final void showRegisterDialog() {
		final View dialogView = getLayoutInflater().inflate(
				R.layout.register_newdialog,
				(ViewGroup) findViewById(R.id.addUserDialog));
		final RegisterDialogOkListener okListener = new RegisterDialogOkListener(
				this, dialogView);
		final RegisterDialogCancelListener cancelListener = new RegisterDialogCancelListener(
				this);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.reg_register_user));
		builder.setIcon(R.drawable.register_switchuser);
		builder.setView(dialogView);
		builder.setPositiveButton(R.string.OK, okListener);
		builder.setNegativeButton(R.string.CANCEL, cancelListener);
		final ImageView image = (ImageView) dialogView
				.findViewById(R.id.reg_img_code);
		image.setImageBitmap(captcha.getImage());
		final TextView editText1 = (TextView) dialogView
				.findViewById(R.id.reg_txt_email);
		editText1.setText(email);
		final TextView editText2 = (TextView) dialogView.findViewById(R.id.reg_txt_code);
		editText2.setText(code);
		final TextView editText3 = (TextView) dialogView.findViewById(R.id.reg_txt_phone);
		editText3.setText(phone);
		builder.show();

	}

	/**
	 * Runs on message 500. Unlike the new-user dialog, its fields start empty and only the captcha
	 * image is set.
	 */
	final void showExistingDialog() {
		final View dialogView = getLayoutInflater().inflate(
				R.layout.register_existingdialog,
				(ViewGroup) findViewById(R.id.exsistingDialog));
		final ExistingLoginOkListener okListener = new ExistingLoginOkListener(
				this, dialogView);
		final ExistingDialogCancelListener cancelListener = new ExistingDialogCancelListener(
				this);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.reg_login));
		builder.setIcon(R.drawable.register_switchuser);
		builder.setView(dialogView);
		builder.setPositiveButton(R.string.OK, okListener);
		builder.setNegativeButton(R.string.CANCEL, cancelListener);
		final ImageView image = (ImageView) dialogView
				.findViewById(R.id.reg_exsisting_code);
		image.setImageBitmap(captcha.getImage());
		builder.show();

	}

	/**
	 * Runs on message 300, after PasswordChangeThread has fetched the captcha image shown here.
	 */
	final void showChangePasswordDialog() {
		final View dialogView = getLayoutInflater().inflate(
				R.layout.register_changepass,
				(ViewGroup) findViewById(R.id.changPassDialog));
		// When a record was read, the old password is prefilled from the record and focus moves to the
		// new-password field.
		if (accountRecord != null) {
			final TextView oldPass = (TextView) dialogView
					.findViewById(R.id.reg_old_pass);
			oldPass.setText(accountRecord.getPassword());
			final TextView newPass = (TextView) dialogView
					.findViewById(R.id.reg_new_pass);
			newPass.requestFocus();
		}
		final ChangePasswordOkListener okListener = new ChangePasswordOkListener(
				this, dialogView);
		final ChangePasswordCancelListener cancelListener = new ChangePasswordCancelListener(
				this);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.reg_register_changepass));
		builder.setIcon(R.drawable.register_passwd);
		builder.setView(dialogView);
		builder.setPositiveButton(R.string.OK, okListener);
		builder.setNegativeButton(R.string.CANCEL, cancelListener);
		final ImageView image = (ImageView) dialogView
				.findViewById(R.id.reg_change_img_code);
		image.setImageBitmap(captcha.getImage());
		builder.show();
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// The custom title feature must be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		final TextView title = (TextView) findViewById(R.id.titleText);
		// The text is set only when titleText is found in the window.
		if(title!=null) title.setText(R.string.webRegister);
		
		
		// If the service read fails, an empty string is parsed instead so accountRecord still gets a
		// value.
		String recordText = "";
		try {
			recordText = accountService.getRegisterInfo();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		accountRecord = DelimitedRecord.parse(recordText);
		emailView = (TextView) findViewById(R.id.registerEmail);
		passwordView = (TextView) findViewById(R.id.registerPasswd);
		phoneView = (TextView) findViewById(R.id.registerPhone2 );
		// phoneView is filled outside the try below, so the stored phone is shown even if the
		// email or device-id steps fail.
		phoneView.setText(accountRecord.getPhone());
		syncStatusView = (TextView) findViewById(R.id.registerSyncStatus);
		syncStatusView.setText("");
		// Any exception here, including getDeviceIds returning fewer than three entries, skips the rest
		// of this block. The buttons below are still wired.
		try {

			emailView.setText(accountRecord.getEmail());
			showPassword(accountRecord.getPassword());

			email = accountRecord.getEmail();
			phone = accountRecord.getPhone();
			String[] ids = accountService.getDeviceIds();
			// A blank device id, subscriber id and phone are filled from getDeviceIds entries 0, 1 and
			// 2. Only the in-memory record changes; phone and phoneView keep the values read above.
			if (accountRecord.getDeviceId().trim().length() == 0)
				accountRecord.setDeviceId(ids[0]);
			if (accountRecord.getSubscriberId().trim().length() == 0)
				accountRecord.setSubscriberId(ids[1]);
			if (accountRecord.getPhone().trim().length() == 0)
				accountRecord.setPhone(ids[2]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		final ImageButton btnAdd = (ImageButton) findViewById(R.id.btnAddUser);
		btnAdd.setOnClickListener(new AddUserClickListener(this));
		final ImageButton btnChangePassword = (ImageButton) findViewById(R.id.btnChangePass);
		// The btnChangePass button opens the reset-password prompt; the change-password flow is
		// wired to cfgPasswordChange below.
		btnChangePassword.setOnClickListener(new ResetPasswordClickListener(this));
		final ImageButton btnSwitchUser = (ImageButton) findViewById(R.id.btnSwitchUser);
		btnSwitchUser.setOnClickListener(new SwitchUserClickListener(this));
        
        ImageView imagePass = (ImageView) findViewById(R.id.cfgPasswordChange);
		imagePass.setOnClickListener(new PasswordChangeClickListener(this));

		final ImageButton btnRemove = (ImageButton) findViewById(R.id.btnRemoveUser);
		btnRemove.setOnClickListener(new RemoveUserClickListener(this));
		
		final ImageButton btnSync = (ImageButton) findViewById(R.id.cfgSync);
		btnSync.setOnClickListener(new SyncClickListener(this));
		// messageHandler stays null until here, and each thread that posts to it is started from a
		// click wired above.
		initHandler();
	}


}
