/*
 * Login screen that sends the typed login and password to the REST service. On success it saves
 * the returned user in the usuario shared preferences and opens PrincipalActivity; on failure it
 * shows the server's error and shakes the form. A settings dialog, reached from the menu or the
 * config button, edits the API url and timer and writes them to the Parametros row with id 1. The
 * login button refuses to call the server while parametros.api is null or empty, and onResume
 * refills the login field from the saved preferences each time the screen returns.
 */
package br.com.dr.assistenciatecnica.recepcao;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dr.assistenciatecnica.framework.activerecord.exceptions.ActiveRecordException;
import br.com.dr.assistenciatecnica.framework.android.BaseActivity;
import br.com.dr.assistenciatecnica.models.ErroApi;
import br.com.dr.assistenciatecnica.models.LoginRequest;
import br.com.dr.assistenciatecnica.models.Parametros;
import br.com.dr.assistenciatecnica.models.UsuarioRequest;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import ly.apps.android.rest.client.Callback;
import ly.apps.android.rest.client.Response;

import org.codehaus.jackson.map.ObjectMapper;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.login_btn_entrar)
	Button btn_entrar;
	@InjectView(R.id.login_txt_login)
	EditText txt_login;
	@InjectView(R.id.login_txt_password)
	EditText txt_password;
	@InjectView(R.id.login_container)
	LinearLayout layout;
	@InjectView(R.id.login_btn_config)
	Button btn_config;
	@InjectView(R.id.login_btn_sair)
	Button btn_sair;
	@InjectView(R.id.login_lbl_version)
	TextView lbl_version;

	/**
	 * Progress dialog opened by startLoading and closed by stopLoading; it is only set once a
	 * login request starts.
	 */
	public ProgressDialog dialog;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both window changes must happen before setContentView, since a window feature cannot be
		// requested once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_login);

		// Runs after setContentView so the injector finds the layout's views; the listeners below
		// need the injected fields to be non-null.
		ButterKnife.inject(this);
		// clicks dos botões
		btn_entrar.setOnClickListener(this);
		btn_config.setOnClickListener(this);
		btn_sair.setOnClickListener(this);

		
		initialize();

		 txt_login.setOnEditorActionListener(new TextView.OnEditorActionListener()
		 {
		
		 @Override
		 public boolean onEditorAction(TextView v, int actionId, KeyEvent
		 event)
		 {
		 // Moves focus to the password on Next or Done; returning false leaves the keyboard's own
		 // handling in place.
		 if (actionId == EditorInfo.IME_ACTION_NEXT || actionId
		 == EditorInfo.IME_ACTION_DONE)
		 txt_password.requestFocus();
		 return false;
		 }
		 });
		
		 txt_password.setOnEditorActionListener(new TextView.OnEditorActionListener()
		 {
			public boolean onEditorAction(TextView v, int actionid,
					KeyEvent keyevent) {
		
		 // Next or Done on the password triggers the same path as tapping the login button.
		 if (actionid == EditorInfo.IME_ACTION_NEXT || actionid ==
		 EditorInfo.IME_ACTION_DONE)
			btn_entrar.performClick();
			return false;
		 }
		 });
		
		// Fixed text shown on the label, not read from the package info.
		String versao = "1.0.8";

		lbl_version.setText("Versão: "+versao);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:

			Log.d("LoginActivity", "Menu de configurações selecionado");

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View alertview = getLayoutInflater().inflate(
					R.layout.fragment_config_dialog, null);

			final EditText url = (EditText) alertview
					.findViewById(R.id.config_dialog_url);
			final EditText txt_timer = (EditText) alertview
					.findViewById(R.id.config_dialog_timer);

			// Called before this.parametros is read to fill both fields below.
			carregaParametros();

			// checa se já existe url cadastrada
			url.setText(this.parametros.api);
			txt_timer.setText(String.valueOf(this.parametros.timer));

			builder.setView(alertview)
					.setTitle("Configurações")
					.setPositiveButton("Salvar",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									try {
										// salva url
										Parametros model = new Parametros(
												LoginActivity.this);

										// Always writes the row with id 1, so the settings live in
										// one Parametros row that update overwrites.
										model.id = 1;
										model.api = url.getText().toString();
										// An empty or non-numeric timer throws
										// NumberFormatException, which is caught below and shown
										// as a toast, so update is never reached.
										model.timer = Integer.parseInt(txt_timer
												.getText().toString());
										model.update();

										// The saved values are not applied to the running screen;
										// the message asks for a restart.
										LoginActivity.this.notify("Atenção",
												"Para que as novas configurações sejam válidas é necessário reiniciar o aplicativo.");

									} catch (ActiveRecordException e) {
										Toast.makeText(LoginActivity.this,
												e.getMessage(),
												Toast.LENGTH_LONG).show();
									} catch (IllegalAccessException | NumberFormatException e) {
										Toast.makeText(LoginActivity.this,
												e.getMessage(),
												Toast.LENGTH_LONG).show();
									}
								}
							})
					.setNegativeButton("Cancelar",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

			builder.create().show();

			break;
		}
		// Returned for every item, including action_settings after its dialog is shown.
		return super.onOptionsItemSelected(item);
	}




	@Override
	public void onClick(View v) {
		if (v == btn_entrar) {
			// A missing or empty url stops the login before any request, and only a notice is
			// shown.
			if(this.parametros.api == null || this.parametros.api.equals("")){	
				notify("Atenção", "Url do servidor não configurada");
			}else{
				// The progress dialog opens before the call, and each branch of the callback
				// closes it with stopLoading.
				startLoading();

				LoginRequest usuario = new LoginRequest();
				usuario.desc_login = txt_login.getText().toString();
				usuario.desc_senha = txt_password.getText().toString();
				this.getRestService().logar(usuario,
						new Callback<UsuarioRequest>() {
	
							@Override
							public void onResponse(
									Response<UsuarioRequest> response) {
								// Only status 200 counts as success; every other code, including
								// 0, goes to the error branch.
								if (response.getStatusCode() == 200)// login efetuado
																	// com sucesso
								{
									Log.i("LoginActivity", "Login efetuado");
									stopLoading();
	
									SharedPreferences pref = getSharedPreferences(
											"usuario", 0);
									SharedPreferences.Editor editor = pref.edit();
	
									// salva o login no shared preferences
									editor.clear();
									editor.putString("desc_login",
											response.getResult().desc_login);
									editor.putString("desc_senha",
											response.getResult().desc_senha);
									editor.putString("desc_ip",
											response.getResult().desc_ip);
									editor.putString("desc_uid",
											response.getResult().desc_uid);
									// astempr_id arrives as text and is stored as a long, so it
									// must hold a number; for example "12" becomes 12.
									editor.putLong("astempr_id",
											Long.parseLong(response.getResult().astempr_id));
	
									editor.putLong("id", response.getResult().id);
	
									editor.commit();
									editor.apply();
	
									// redireciona
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this,
											PrincipalActivity.class);
									// LoginActivity is not finished here, so going back from
									// PrincipalActivity returns to this screen, where onResume
									// refills the login.
									startActivity(intent);
	
								}
								else {// teve erro
									stopLoading();
	
									// A status of 0 is treated as no reply from the server; any
									// other code is read as an error body.
									if (response.getStatusCode() != 0) {
										ErroApi mErroApi;
										try {
											// Parses the raw body as JSON into ErroApi and shows
											// its message field in a toast.
											mErroApi = new ObjectMapper()
													.readValue(
															new ByteArrayInputStream(
																	response.getRawData()
																			.getBytes()),
															ErroApi.class);
			
											Log.i("LoginActivity",
													response.getRawData());
											Toast.makeText(LoginActivity.this,
													mErroApi.message,
													Toast.LENGTH_LONG).show();
										} catch (IOException e) {
											Toast.makeText(LoginActivity.this,
													"Falha no login",
													Toast.LENGTH_LONG).show();
										}
	
									} else {
										Log.i("LoginActivity",
												"Não foi possível encontrar o servidor");
										Toast.makeText(
												LoginActivity.this,
												"Não foi possível encontrar o servidor",
												Toast.LENGTH_LONG).show();
									}
	
									// The form shakes on every failure, whichever message was
									// shown.
									animateError(layout);
								}
							}
	
						});
	
			}

		} else if (v == btn_config) {

			// Same settings dialog as the action_settings menu item, built again here, so changes
			// must be made in both places.
			Log.d("LoginActivity", "Menu de configurações selecionado");

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View alertview = getLayoutInflater().inflate(
					R.layout.fragment_config_dialog, null);

			final EditText url = (EditText) alertview
					.findViewById(R.id.config_dialog_url);
			final EditText txt_timer = (EditText) alertview
					.findViewById(R.id.config_dialog_timer);

			carregaParametros();

			// checa se já existe url cadastrada
			url.setText(this.parametros.api);
			txt_timer.setText(String.valueOf(this.parametros.timer));

			builder.setView(alertview)
					.setTitle("Configurações")
					.setPositiveButton("Salvar",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									try {
										// salva url
										Parametros model = new Parametros(
												LoginActivity.this);

										model.id = 1;
										model.api = url.getText().toString();
										model.timer = Integer.parseInt(txt_timer
												.getText().toString());
										model.update();

										LoginActivity.this.notify("Atenção",
												"Para que as novas configurações sejam válidas é necessário reiniciar o aplicativo.");

									} catch (ActiveRecordException e) {
										Toast.makeText(LoginActivity.this,
												e.getMessage(),
												Toast.LENGTH_LONG).show();
									} catch (IllegalAccessException | NumberFormatException e) {
										Toast.makeText(LoginActivity.this,
												e.getMessage(),
												Toast.LENGTH_LONG).show();
									}
								}
							})
					.setNegativeButton("Cancelar",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

			builder.create().show();

		} else if (v == btn_sair) {
			// Closes this activity without touching the saved preferences.
			finish();
		}

	}




	/**
	 * Faz o campo pular de um lado para o outro, funciona como dar shake em um
	 * celular.
	 */
	private void animateError(View view) {
		// Moves the view between -8 and +8 pixels on X. At 50 ms per run with 10 repeats there are
		// 11 runs, about 550 ms, each restarting from -8.
		ObjectAnimator shake = ObjectAnimator.ofFloat(view, "translationX",
				-8.0f, 8.0f);

		shake.setDuration(50);
		shake.setRepeatCount(10);
		shake.setRepeatMode(ValueAnimator.RESTART);
		shake.start();

		shake.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				// The shake ends at +8, so this slides the container back to 0 over 10 ms; it acts
				// on layout, whatever view was passed.
				layout.animate().translationX(0f).setDuration(10);
			}
		});
	}

	public void startLoading() {
		// The last argument makes the dialog indeterminate; the returned dialog replaces any
		// earlier one in the field.
		dialog = ProgressDialog.show(this, "Aguarde", "Entrando no sistema...",
				true);

	}

	public void stopLoading() {
		// Expects startLoading to have run first, since dialog is null until then.
		dialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Mode 0 is MODE_PRIVATE. The login saved on the last success is shown, or an empty field
		// when none exists, and the password is always cleared.
		SharedPreferences pref = getSharedPreferences("usuario", 0);
		txt_login.setText(pref.getString("desc_login", ""));
		txt_password.setText("");
	}

}
