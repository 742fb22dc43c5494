package br.com.dr.assistenciatecnica.recepcao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;

import br.com.dr.assistenciatecnica.ApiFixture;
import br.com.dr.assistenciatecnica.models.Parametros;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ApiServer api;
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        api = ApiFixture.start(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private void entra(String login, String senha) {
        activity.txt_login.setText(login);
        activity.txt_password.setText(senha);
        activity.btn_entrar.performClick();
    }

    @Test
    public void loginSavesTheUserAndOpensPrincipal() throws Exception {
        activity.txt_login.setText("recepcao");
        activity.txt_password.setText("r123");
        activity.txt_password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ApiFixture.aguarda(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrincipalActivity.class.getName(), started.getComponent().getClassName());
        SharedPreferences prefs = activity.getSharedPreferences("usuario", 0);
        assertEquals("recepcao", prefs.getString("desc_login", null));
        assertEquals("r123", prefs.getString("desc_senha", null));
        assertEquals("127.0.0.1", prefs.getString("desc_ip", null));
        assertEquals(api.data.get("usuarios").get(0).get("desc_uid"), prefs.getString("desc_uid", null));
        assertEquals(7L, prefs.getLong("astempr_id", 0));
        assertEquals(1L, prefs.getLong("id", 0));

        controller.pause().resume();
        assertEquals("recepcao", activity.txt_login.getText().toString());
        assertEquals("", activity.txt_password.getText().toString());
    }

    @Test
    public void refusedLoginToastsTheApiMessageAndShakes() throws Exception {
        entra("recepcao", "errada");
        ApiFixture.aguarda(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Login ou senha inválidos", ShadowToast.getTextOfLatestToast());
        // Animations run to their end at once here: the shake's end listener sets the 10 ms
        // return of the form to its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(10, activity.layout.animate().getDuration());
        assertEquals(0f, activity.layout.getTranslationX(), 0f);
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void unreachableServerAndMissingUrlAreTold() throws Exception {
        api.stop();
        entra("recepcao", "r123");
        ApiFixture.aguarda(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Não foi possível encontrar o servidor", ShadowToast.getTextOfLatestToast());

        ApiFixture.setApiUrl(activity, "", 30000);
        activity = Robolectric.setupActivity(LoginActivity.class);
        entra("recepcao", "r123");
        assertEquals("Url do servidor não configurada",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void settingsFromButtonAndMenuSaveRowOne() throws Exception {
        activity.btn_config.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText url = dialog.findViewById(R.id.config_dialog_url);
        EditText timer = dialog.findViewById(R.id.config_dialog_timer);
        assertEquals("http://127.0.0.1:" + api.getPort() + "/index.php", url.getText().toString());
        assertEquals("30000", timer.getText().toString());

        url.setText("http://127.0.0.1:9/api");
        timer.setText("15000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Parametros linha = new Parametros(activity);
        linha.findByPk(1);
        assertEquals("http://127.0.0.1:9/api", linha.api);
        assertEquals(15000, linha.timer);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("reiniciar o aplicativo"));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText menuUrl = dialog.findViewById(R.id.config_dialog_url);
        assertEquals("http://127.0.0.1:9/api", menuUrl.getText().toString());
        ((EditText) dialog.findViewById(R.id.config_dialog_timer)).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getLatestToast());
        activity.btn_config.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.config_dialog_timer)).setText("30s");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        linha.findByPk(1);
        assertEquals(15000, linha.timer);
        PopupMenu menu = new PopupMenu(activity, activity.layout);
        activity.onCreateOptionsMenu(menu.getMenu());
        assertEquals("Configurações", menu.getMenu().findItem(R.id.action_settings).getTitle().toString());
    }

    @Test
    public void theManifestLaunchesLoginWithItsViews() {
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        assertSame(activity.txt_password, activity.findViewById(R.id.login_txt_password));
        assertEquals("Versão: 1.0.8", activity.lbl_version.getText().toString());
    }

    @Test
    public void sairClosesTheScreen() {
        activity.btn_sair.performClick();
        assertTrue(activity.isFinishing());
    }
}
