/*
 * Shared base for screens: initialize loads parameter row 1 and the preferences saved at login,
 * and getRestService builds the API client from the loaded address. Call initialize before
 * getRestService, because the client's base address is read from parametros, which stays null
 * until then.
 */
package br.com.dr.assistenciatecnica.framework.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import br.com.dr.assistenciatecnica.framework.rest.FastSAGAAPI;
import br.com.dr.assistenciatecnica.framework.utils.DateHelper;
import br.com.dr.assistenciatecnica.models.Parametros;

import java.util.Map;

import ly.apps.android.rest.client.RestServiceFactory;

/**
 * Base das telas: parâmetros do aplicativo, dados do usuário logado e acesso à API.
 */
public class BaseActivity extends Activity {

	// Linha 1 de par_parametros
	public Parametros parametros;

	// Preferências "usuario" gravadas no login
	public Map<String, ?> usuarioPrefs;

	protected void initialize() {
		carregaParametros();
		usuarioPrefs = getSharedPreferences("usuario", 0).getAll();
	}

	protected void carregaParametros() {
		parametros = new Parametros(this);
		try {
			// A failed lookup is only logged, so the screen still opens and parametros keeps the
			// fields it had before the lookup.
			parametros.findByPk(1);
		} catch (Exception e) {
			Log.d("BaseActivity", String.valueOf(e.getMessage()));
		}
	}

	public void notify(String title, String message) {
		// The OK button has no listener, so pressing it only closes the dialog.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	public FastSAGAAPI getRestService() {
		return RestServiceFactory.getService(FastSAGAAPI.class, parametros.api);
	}

	public String getTimestampAtual() {
		return DateHelper.getCurrentTimestamp();
	}
}
