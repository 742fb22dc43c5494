/*
 * Runs the sync service against the local API server loaded with the fixture data, then checks the
 * local tables after one or more passes. Rows are inserted or updated in place by server id, and
 * linked clients, vehicles and users resolve. Company and settings rows stay single, marked rows
 * are sent to the server, and each pass raises two getagendamentos broadcasts. setUp starts the
 * server and logs in before any pass runs, and tearDown stops the server.
 */
package br.com.dr.assistenciatecnica.framework.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import br.com.dr.assistenciatecnica.ApiFixture;
import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.Criteria;
import br.com.dr.assistenciatecnica.framework.utils.DateHelper;
import br.com.dr.assistenciatecnica.models.Agendamento;
import br.com.dr.assistenciatecnica.models.Empresa;
import br.com.dr.assistenciatecnica.models.Entidade;
import br.com.dr.assistenciatecnica.models.ParametroEmpresa;
import br.com.dr.assistenciatecnica.models.Passante;
import br.com.dr.assistenciatecnica.models.Usuario;
import br.com.dr.assistenciatecnica.models.Veiculo;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FastSAGAPollServiceTest {

    private Context context;
    private ApiServer api;
    /**
     * Counts getagendamentos broadcasts; each pass in these tests adds two.
     */
    private int broadcasts;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        api = ApiFixture.start(context);
        ApiFixture.logado(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter("br.com.dr.assistenciatecnica.getagendamentos"));
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Looks up an appointment by server id through a raw condition. If nothing matches, the
     * instance comes back with default fields, so id_local is 0.
     */
    private Agendamento agendamento(long id) throws Exception {
        Agendamento agendamento = new Agendamento(context);
        agendamento.criteria = new Criteria();
        agendamento.criteria.addCondition("id = " + id);
        agendamento.findByAttributes();
        return agendamento;
    }

    private static int conta(ActiveRecord model) throws Exception {
        return model.findAll().size();
    }

    @Test
    public void aPassFillsTheLocalTablesAndBroadcasts() throws Exception {
        // As getConsultores leaves a next appointment it saved first: no send flag.
        Agendamento semMarca = new Agendamento(context);
        // This row already exists with remote id 101 and no indr_envia. The pass must update it
        // rather than add a second copy, which the count of 2 confirms, and must set the flag to
        // N.
        semMarca.id = 101L;
        semMarca.id_local = semMarca.getNextId();
        semMarca.dthr_agendamento = DateHelper.getCurrentDate() + " 09:00:00";
        semMarca.insert();
        ApiFixture.passe();

        Agendamento cedo = agendamento(101);
        assertEquals(DateHelper.getCurrentDate() + " 09:00:00", cedo.dthr_agendamento);
        assertEquals("N", cedo.indr_envia);
        // The links resolve from the fixture's astentd_id, astveic_id and consultant id: client
        // 11, vehicle 21 and user 3.
        assertEquals("Beatriz", cedo.getEntidade().nome_razao_social);
        assertEquals("XYZ9K87", cedo.getVeiculo().numr_licenca);
        assertEquals("Ana", cedo.getUsuario().nome_usuario);
        assertEquals(2, conta(new Agendamento(context)));
        assertEquals(2, conta(new Entidade(context)));
        assertEquals(2, conta(new Veiculo(context)));

        Usuario joao = new Usuario(context);
        joao.criteria = new Criteria();
        joao.criteria.addCondition("id = 2");
        joao.findByAttributes();
        assertEquals("C", joao.indr_cargo);
        // User 2's next appointment is 100 and the current one is 0, because no appointment has a
        // reception time yet. The second test shows a current appointment appearing once 101 gets
        // one.
        assertEquals(100, joao.astagen_id_proximo);
        assertEquals(0, joao.astagen_id_atual);
        // The server lists three users, but two user rows are stored.
        assertEquals(2, conta(new Usuario(context)));

        Empresa empresa = new Empresa(context);
        // findLast reads the highest local key. Company 7 and its nested parameter 4 were each
        // stored from the empresas record.
        empresa.findLast();
        assertEquals(Long.valueOf(7), empresa.id);
        assertEquals("Oficina", empresa.nome_razao_empresa);
        ParametroEmpresa parametro = new ParametroEmpresa(context);
        parametro.findLast();
        assertEquals(Long.valueOf(4), parametro.id);
        assertEquals(Long.valueOf(30), parametro.numr_minuto_agendamento);

        assertEquals(2, broadcasts);
    }

    @Test
    public void aSecondPassUpdatesTheSameRowsInPlace() throws Exception {
        ApiFixture.passe();
        // The local key is kept so the second pass can be shown to update this row instead of
        // inserting a new one.
        int idLocal = agendamento(100).id_local;
        // These edits go straight into the server's records: a new time for 100, a reception time
        // for 101, a renamed user and company, and 45 minutes in the nested parameter.
        ApiFixture.remoto(api, "agendamentos", 100).put("dthr_agendamento", DateHelper.getCurrentDate() + " 11:15:00");
        ApiFixture.remoto(api, "agendamentos", 101).put("dthr_atendimento_recepcao", DateHelper.getCurrentDate() + " 08:55");
        ApiFixture.remoto(api, "usuarios", 2).put("nome_usuario", "Joao Silva");
        ApiFixture.remoto(api, "empresas", 7).put("nome_razao_empresa", "Oficina Nova");
        @SuppressWarnings("unchecked")
        Map<String, Object> parametroRemoto = (Map<String, Object>) ApiFixture.remoto(api, "empresas", 7).get("parametro");
        parametroRemoto.put("numr_minuto_agendamento", 45);
        // Appointment 100 is marked S locally before the pass. Afterwards it still reads S, even
        // though its other fields were refreshed from the server.
        Agendamento pendente = agendamento(100);
        pendente.indr_envia = "S";
        pendente.update();

        ApiFixture.passe();

        assertEquals(idLocal, agendamento(100).id_local);
        assertEquals(DateHelper.getCurrentDate() + " 11:15:00", agendamento(100).dthr_agendamento);
        assertEquals(2, conta(new Agendamento(context)));
        assertEquals("Joao Silva", agendamento(100).getUsuario().nome_usuario);
        Usuario ana = new Usuario(context);
        ana.criteria = new Criteria();
        ana.criteria.addCondition("id = 3");
        ana.findByAttributes();
        // After 101 gained a reception time, it is user 3's current appointment.
        assertEquals(101, ana.astagen_id_atual);
        assertEquals(2, conta(new Usuario(context)));

        Empresa empresa = new Empresa(context);
        empresa.findLast();
        assertEquals("Oficina Nova", empresa.nome_razao_empresa);
        // The counts of one show the company and parameter rows were updated, not added again.
        assertEquals(1, conta(new Empresa(context)));
        ParametroEmpresa parametro = new ParametroEmpresa(context);
        parametro.findLast();
        assertEquals(Long.valueOf(45), parametro.numr_minuto_agendamento);
        assertEquals(1, conta(new ParametroEmpresa(context)));
        assertEquals("S", agendamento(100).indr_envia);
        // Two passes gave four broadcasts, two per pass.
        assertEquals(4, broadcasts);
    }

    @Test
    public void markedRowsAreSentOnceAndAFailedSendStaysMarked() throws Exception {
        ApiFixture.passe();
        Agendamento chegou = agendamento(100);
        // Setting a reception time together with flag S marks this row to be sent on the next
        // pass.
        chegou.dthr_atendimento_recepcao = DateHelper.getCurrentDate() + " 10:20";
        chegou.indr_envia = "S";
        chegou.update();
        Agendamento desconhecido = new Agendamento(context);
        // The server has no appointment 999, so its send fails and the flag must stay S.
        desconhecido.id = 999L;
        desconhecido.astempr_id = 7L;
        desconhecido.dthr_atendimento_recepcao = "01/01/2020 10:00";
        desconhecido.indr_envia = "S";
        desconhecido.insert();
        Passante passante = new Passante(context);
        // A local Passante marked S; getNextId supplies both its id and its id_local.
        passante.id = passante.id_local = passante.getNextId();
        passante.astempr_id = 7;
        passante.astusua_id_consultor = 3;
        passante.numr_licenca = "PAS0A00";
        passante.nome_razao_social = "PASSANTE";
        passante.indr_envia = "S";
        passante.insert();

        ApiFixture.passe();

        // The reception time reached the server's record 100, and the local flag dropped to N.
        assertEquals(DateHelper.getCurrentDate() + " 10:20", ApiFixture.remoto(api, "agendamentos", 100).get("dthr_atendimento_recepcao"));
        assertEquals("N", agendamento(100).indr_envia);
        assertEquals("S", agendamento(999).indr_envia);
        // The Passante became server appointment 102, the next id after 101. It has indr_tipo S,
        // consultant 3 and a new server vehicle with its plate, and its local flag is N
        // afterwards.
        Map<String, Object> passanteRemoto = ApiFixture.remoto(api, "agendamentos", 102);
        assertNotNull(passanteRemoto);
        assertEquals("S", passanteRemoto.get("indr_tipo"));
        assertEquals(3, passanteRemoto.get("astusua_id_consultor"));
        assertEquals("PAS0A00", ApiFixture.remoto(api, "veiculos", ((Number) passanteRemoto.get("astveic_id")).longValue()).get("numr_licenca"));
        Passante enviado = new Passante(context);
        enviado.findLast();
        assertEquals("N", enviado.indr_envia);

        // A third pass creates no appointment 103, so a Passante that was already sent is not sent
        // again.
        ApiFixture.passe();
        assertEquals(3, api.data.get("agendamentos").size());
        assertNull(ApiFixture.remoto(api, "agendamentos", 103));
    }
}
