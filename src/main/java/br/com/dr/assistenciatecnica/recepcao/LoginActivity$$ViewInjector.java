/*
 * Binds LoginActivity's view fields to the views of its layout and clears them again, in the way
 * ButterKnife's generated injectors do. LoginActivity calls ButterKnife.inject after
 * setContentView, which resolves to inject here, and reset drops the same seven references.
 */
package br.com.dr.assistenciatecnica.recepcao;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class LoginActivity$$ViewInjector
{
    /**
     * Each findRequiredView looks the id up in source and fails with the quoted field name in its
     * message when the view is absent. The cast that follows must match the widget type in the
     * layout, or a ClassCastException follows.
     */
    public static void inject(final ButterKnife.Finder finder, final LoginActivity loginActivity, final Object source) {
        View view = finder.findRequiredView(source, R.id.login_btn_entrar, "field 'btn_entrar'");
        loginActivity.btn_entrar = (Button) view;
        view = finder.findRequiredView(source, R.id.login_txt_login, "field 'txt_login'");
        loginActivity.txt_login = (EditText) view;
        view = finder.findRequiredView(source, R.id.login_txt_password, "field 'txt_password'");
        loginActivity.txt_password = (EditText) view;
        view = finder.findRequiredView(source, R.id.login_container, "field 'layout'");
        loginActivity.layout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.login_btn_config, "field 'btn_config'");
        loginActivity.btn_config = (Button) view;
        view = finder.findRequiredView(source, R.id.login_btn_sair, "field 'btn_sair'");
        loginActivity.btn_sair = (Button) view;
        view = finder.findRequiredView(source, R.id.login_lbl_version, "field 'lbl_version'");
        loginActivity.lbl_version = (TextView) view;
    }
    
    /**
     * Sets every injected field back to null so the activity keeps no view references.
     */
    public static void reset(final LoginActivity loginActivity) {
        loginActivity.btn_entrar = null;
        loginActivity.txt_login = null;
        loginActivity.txt_password = null;
        loginActivity.layout = null;
        loginActivity.btn_config = null;
        loginActivity.btn_sair = null;
        loginActivity.lbl_version = null;
    }
}
