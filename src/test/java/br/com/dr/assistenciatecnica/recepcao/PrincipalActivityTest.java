package br.com.dr.assistenciatecnica.recepcao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dr.assistenciatecnica.ApiFixture;
import br.com.dr.assistenciatecnica.framework.services.FastSAGAPollService;
import br.com.dr.assistenciatecnica.framework.utils.DateHelper;
import br.com.dr.assistenciatecnica.models.Agendamento;
import br.com.dr.assistenciatecnica.models.Parametros;
import br.com.dr.assistenciatecnica.models.Passante;
import br.com.dr.assistenciatecnica.models.Usuario;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityTest {

    private ApiServer api;
    private PrincipalActivity activity;

    @Before
    public void setUp() throws Exception {
        api = ApiFixture.start(RuntimeEnvironment.getApplication());
        ApiFixture.logado(RuntimeEnvironment.getApplication());
        ApiFixture.passe();
        activity = Robolectric.setupActivity(PrincipalActivity.class);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private ListView lista(int id) {
        return (ListView) activity.findViewById(id);
    }

    private static String texto(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View linha(int lista, int posicao) {
        ListView view = lista(lista);
        return view.getAdapter().getView(posicao, null, view);
    }

    private static String mensagem() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void listsTodaysAppointmentsOfTheCompanyNotYetReceivedInTimeOrder() throws Exception {
        assertEquals("AGENDAMENTOS DO DIA " + DateHelper.getCurrentDate(),
                ((TextView) activity.findViewById(R.id.principal_agendamentos_dia)).getText().toString());
        String[][] fora = { { "8", DateHelper.getCurrentDate() + " 08:00:00", null },
                { "7", "01/01/2020 08:00:00", null },
                { "7", DateHelper.getCurrentDate() + " 08:00:00", DateHelper.getCurrentDate() + " 08:01" } };
        for (String[] dados : fora) {
            Agendamento outro = new Agendamento(activity);
            outro.id_local = outro.getNextId();
            outro.id = 500L + outro.id_local;
            outro.astempr_id = Long.valueOf(dados[0]);
            outro.dthr_agendamento = dados[1];
            outro.dthr_atendimento_recepcao = dados[2];
            outro.astentd_id = 10L;
            outro.astveic_id = 20L;
            outro.astusua_id_consultor = 2L;
            outro.insert();
        }
        activity.atualizaListView();

        assertEquals(2, lista(R.id.list_agendamentos).getAdapter().getCount());
        View primeira = linha(R.id.list_agendamentos, 0);
        assertEquals("09:00 - Beatriz", texto(primeira, R.id.list_agendamntos_cliente));
        assertEquals("Consultor: Ana", texto(primeira, R.id.list_agendamentos_consultor));
        assertEquals("Polo", texto(primeira, R.id.list_agendamentos_veiculo));
        assertEquals("Placa: XYZ9K87", texto(primeira, R.id.list_agendamentos_placa));
        assertEquals("XYZ9K87", texto(primeira, R.id.list_agendamentos_destaque));
        assertEquals("10:30 - Carlos", texto(linha(R.id.list_agendamentos, 1), R.id.list_agendamntos_cliente));
    }

    @Test
    public void arrivalIsConfirmedStampedMarkedAndLeavesTheList() throws Exception {
        shadowOf(lista(R.id.list_agendamentos)).performItemClick(0);
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chegada do cliente", shadowOf(pergunta).getTitle().toString());
        assertTrue(mensagem().contains("Beatriz. Cliente que está agendado para as 09:00"));
        pergunta.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lista(R.id.list_agendamentos).getAdapter().getCount());

        shadowOf(lista(R.id.list_agendamentos)).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals("Cliente encaminhado para o consultor", mensagem());
        assertEquals(1, lista(R.id.list_agendamentos).getAdapter().getCount());
        Agendamento recebido = new Agendamento(activity);
        recebido.findByPk(2);
        assertEquals(Long.valueOf(101), recebido.id);
        assertEquals("S", recebido.indr_envia);
        assertTrue(recebido.dthr_atendimento_recepcao.startsWith(DateHelper.getCurrentDate()));
    }

    @Test
    public void consultantsShowNextAppointmentAndServiceStateRefreshedByTheSync() throws Exception {
        ListAdapter antes = lista(R.id.list_consultores).getAdapter();
        assertEquals(2, antes.getCount());
        View joao = linha(R.id.list_consultores, 0);
        assertEquals("Joao", texto(joao, R.id.list_consultores_nome));
        assertEquals("Próximo atendimento: 10:30", texto(joao, R.id.list_consultores_horario));
        assertEquals("", texto(joao, R.id.list_consultores_cliente));
        assertEquals("Livre", texto(joao, R.id.list_consultores_destaque));

        ApiFixture.remoto(api, "agendamentos", 101).put("dthr_atendimento_recepcao", DateHelper.getCurrentDate() + " 08:58:00");
        ApiFixture.passe();

        assertNotSame(antes, lista(R.id.list_consultores).getAdapter());
        View ana = linha(R.id.list_consultores, 1);
        assertEquals("Ana", texto(ana, R.id.list_consultores_nome));
        assertEquals("", texto(ana, R.id.list_consultores_horario));
        assertEquals("Cliente: Beatriz", texto(ana, R.id.list_consultores_cliente));
        assertEquals("Em atendimento", texto(ana, R.id.list_consultores_destaque));
        assertEquals(1, lista(R.id.list_agendamentos).getAdapter().getCount());

        new Usuario(activity).getWritableDatabase().execSQL("DROP TABLE ast_usuario");
        activity.atualizaListView();
        assertEquals(0, lista(R.id.list_consultores).getAdapter().getCount());
    }

    @Test
    public void walkInNeedsAPlateAndIsStoredToSend() throws Exception {
        shadowOf(lista(R.id.list_consultores)).performItemClick(0);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cliente não registrado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, new Passante(activity).findAll().size());

        shadowOf(lista(R.id.list_consultores)).performItemClick(0);
        dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.dialog_encaminha_sem_agendamento_txt)).setText("QWE1R23");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals("Passante registrado com sucesso", mensagem());
        Passante passante = new Passante(activity);
        passante.findLast();
        assertEquals("QWE1R23", passante.numr_licenca);
        assertEquals(7, passante.astempr_id);
        assertEquals(2, passante.astusua_id_consultor);
        assertEquals("PASSANTE", passante.nome_razao_social);
        assertEquals("S", passante.indr_envia);
        assertTrue(passante.dthr_agendamento.startsWith(DateHelper.getCurrentDate()));
    }

    @Test
    public void menuSettingsSyncNowAndExit() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        EditText url = dialogo.findViewById(R.id.config_dialog_url);
        EditText timer = dialogo.findViewById(R.id.config_dialog_timer);
        assertEquals("30000", timer.getText().toString());
        url.setText("http://127.0.0.1:" + api.getPort() + "/outra");
        timer.setText("60000");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(mensagem().contains("reiniciar o aplicativo"));
        assertEquals("http://127.0.0.1:" + api.getPort() + "/outra", activity.parametros.api);
        Parametros linha = new Parametros(activity);
        linha.findByPk(1);
        assertEquals(60000, linha.timer);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.config_dialog_timer)).setText("");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        linha.findByPk(1);
        assertEquals(60000, linha.timer);

        ListAdapter antes = lista(R.id.list_agendamentos).getAdapter();
        shadowOf(activity).clickMenuItem(R.id.action_update);
        assertEquals(FastSAGAPollService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals("Os dados estão sendo atualizados.", mensagem());
        assertNotSame(antes, lista(R.id.list_agendamentos).getAdapter());

        shadowOf(activity).clickMenuItem(R.id.action_finish);
        assertTrue(activity.isFinishing());
    }
}
