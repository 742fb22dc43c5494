/*
 * Checks the getActiveRecord conversions of the Request classes. Each catalog request becomes a
 * model row that inserts and reads back through findLast with its copied fields intact.
 * AgendamentoRequest turns a textual astpaco_id into a Long and back again.
 */
package br.com.dr.assistenciatecnica.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestConversionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void catalogRecordsBecomeRowsThatReadBack() throws Exception {
        CampanhaRequest campanhaRequest = new CampanhaRequest();
        campanhaRequest.id = 3;
        campanhaRequest.astempr_id = 7;
        campanhaRequest.desc_campanha = "Recall";
        campanhaRequest.astmode_id = 9;
        campanhaRequest.codg_fabrica = "RC1";
        // The converted row is inserted as returned, without a local key set first, and findLast
        // on the otherwise empty table reads that row back.
        campanhaRequest.getActiveRecord(context).insert();
        Campanha campanha = new Campanha(context);
        campanha.findLast();
        assertEquals(3, campanha.id);
        assertEquals("Recall", campanha.desc_campanha);
        assertEquals(9, campanha.astmode_id);
        assertEquals("RC1", campanha.codg_fabrica);

        ChecklistRequest checklistRequest = new ChecklistRequest();
        checklistRequest.id = 4L;
        checklistRequest.codg_checklist = "CK";
        checklistRequest.desc_checklist = "Revisão";
        checklistRequest.astmode_id = 9L;
        // astempr_id is never set here, so it is not part of the check.
        checklistRequest.getActiveRecord(context).insert();
        Checklist checklist = new Checklist(context);
        checklist.findLast();
        assertEquals("Revisão", checklist.desc_checklist);
        assertEquals(Long.valueOf(9), checklist.astmode_id);

        PacoteKitRequest pacoteKitRequest = new PacoteKitRequest();
        pacoteKitRequest.id = 5L;
        pacoteKitRequest.astpaco_id = 6L;
        pacoteKitRequest.astkit_id = 8L;
        pacoteKitRequest.getActiveRecord(context).insert();
        PacoteKit pacoteKit = new PacoteKit(context);
        pacoteKit.findLast();
        assertEquals(Long.valueOf(6), pacoteKit.astpaco_id);
        assertEquals(Long.valueOf(8), pacoteKit.astkit_id);

        AgendamentoKitRequest agendamentoKitRequest = new AgendamentoKitRequest();
        agendamentoKitRequest.id = 11L;
        agendamentoKitRequest.astkit_id = 8L;
        agendamentoKitRequest.astagen_id = 100L;
        agendamentoKitRequest.valr_venda = "120.50";
        // valr_venda stays text through the conversion and the database, so 120.50 reads back
        // exactly, trailing zero included.
        agendamentoKitRequest.getActiveRecord(context).insert();
        AgendamentoKit agendamentoKit = new AgendamentoKit(context);
        agendamentoKit.findLast();
        assertEquals("120.50", agendamentoKit.valr_venda);
        assertEquals(Long.valueOf(100), agendamentoKit.astagen_id);

        PacoteRequest pacoteRequest = new PacoteRequest();
        pacoteRequest.id = 6;
        pacoteRequest.desc_pacote = "Revisão 10 mil";
        pacoteRequest.numr_sequencia = 2;
        // numr_sequencia is copied as a number and reads back as 2.
        pacoteRequest.getActiveRecord(context).insert();
        Pacote pacote = new Pacote(context);
        pacote.findLast();
        assertEquals("Revisão 10 mil", pacote.desc_pacote);
        assertEquals(2, pacote.numr_sequencia);
    }

    @Test
    public void appointmentPackageIdTravelsAsTextAndZeroIsLeftOut() {
        AgendamentoRequest request = new AgendamentoRequest();
        // astpaco_id is text on the request and a Long on the model, and getRequest turns it back
        // into the text "12".
        request.astpaco_id = "12";
        Agendamento agendamento = request.getActiveRecord(context);
        assertEquals(Long.valueOf(12), agendamento.astpaco_id);
        assertEquals("12", agendamento.getRequest().astpaco_id);
        // A package id of zero counts as none: getRequest sends null instead of 0.
        agendamento.astpaco_id = 0L;
        assertNull(agendamento.getRequest().astpaco_id);
    }
}
