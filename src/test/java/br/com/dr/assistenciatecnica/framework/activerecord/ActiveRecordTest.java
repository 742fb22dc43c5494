/*
 * Exercises the reflective record layer on Robolectric's SQLite: schema creation and upgrade, the
 * insert and update rules for nulls, quotes and current_timestamp, lookups by key, by non-null
 * fields and by Criteria, ordering, and the guard on delete. Each test relies on starting with
 * empty model tables, as getNextId returning 1 shows.
 */
package br.com.dr.assistenciatecnica.framework.activerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.dr.assistenciatecnica.framework.activerecord.exceptions.ActiveRecordException;
import br.com.dr.assistenciatecnica.models.Agendamento;
import br.com.dr.assistenciatecnica.models.Entidade;
import br.com.dr.assistenciatecnica.models.Parametros;
import br.com.dr.assistenciatecnica.models.Veiculo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActiveRecordTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The vehicle is inserted under getNextId, so on an empty table the first call gets local key
     * 1 and the second gets 2, and later checks look up rows by those keys.
     */
    private Veiculo veiculo(long id, String placa, String descricao) throws Exception {
        Veiculo veiculo = new Veiculo(context);
        veiculo.id_local = veiculo.getNextId();
        veiculo.id = id;
        veiculo.numr_licenca = placa;
        veiculo.desc_veiculo = descricao;
        veiculo.insert();
        return veiculo;
    }

    @Test
    public void freshInstallGetsTheWholeSchemaAndTheSeededParameters() throws Exception {
        Parametros parametros = new Parametros(context);
        // Row 1 is seeded when the database is created, with a default API address and a 30000
        // timer. columnExists reports whether a table has a named column: true for the newest
        // column and false for an unknown one.
        parametros.findByPk(1);
        assertEquals("http://servidor.example:82/index.php", parametros.api);
        assertEquals(30000, parametros.timer);
        assertTrue(parametros.columnExists(parametros.getWritableDatabase(), "ast_agendamento", "desc_campanha"));
        assertFalse(parametros.columnExists(parametros.getWritableDatabase(), "ast_agendamento", "nada"));
    }

    @Test
    public void upgradeFromVersionOneAddsTheNewColumn() {
        // A version-1 file is built first, with an ast_agendamento that lacks desc_campanha.
        // Opening it through a helper must then upgrade it to DATABASE_VERSION and add that
        // column.
        SQLiteDatabase antigo = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(ActiveRecord.DATABASE_NAME), null);
        antigo.execSQL("CREATE TABLE ast_agendamento (id INTEGER, id_local INTEGER PRIMARY KEY NOT NULL UNIQUE)");
        antigo.setVersion(1);
        antigo.close();

        ActiveRecord helper = new Agendamento(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(ActiveRecord.DATABASE_VERSION, db.getVersion());
        assertTrue(helper.columnExists(db, "ast_agendamento", "desc_campanha"));
    }

    @Test
    public void insertAndUpdateLeaveNullsOutKeepQuotesAndEvaluateCurrentTimestamp() throws Exception {
        Entidade entidade = new Entidade(context);
        entidade.id_local = 1;
        entidade.id = 5L;
        // The apostrophe must come back unchanged through both insert and update.
        entidade.nome_razao_social = "D'Avila";
        entidade.nome_fantasia = "Fantasia";
        entidade.insert();

        // The update carries only id_local, which picks the row, and the new name. Null fields are
        // left out, so nome_fantasia and id keep their inserted values.
        Entidade alterada = new Entidade(context);
        alterada.id_local = 1;
        alterada.nome_razao_social = "O'Neil";
        alterada.update();

        Entidade lida = new Entidade(context);
        lida.findByPk(1);
        assertEquals("O'Neil", lida.nome_razao_social);
        assertEquals("Fantasia", lida.nome_fantasia);
        assertEquals(Long.valueOf(5), lida.id);

        Agendamento agendamento = new Agendamento(context);
        agendamento.id_local = 1;
        // The literal current_timestamp is evaluated by SQLite, so the value read back is a
        // yyyy-MM-dd HH:mm:ss timestamp and not the word.
        agendamento.dthr_atendimento_recepcao = "current_timestamp";
        agendamento.insert();
        agendamento.findByPk(1);
        assertTrue(agendamento.dthr_atendimento_recepcao.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void findByPkAndFindByAttributesLoadTheFirstMatchOrKeepTheFields() throws Exception {
        veiculo(20, "AAA1111", "Gol");
        veiculo(21, "BBB2222", "Gol");

        Veiculo porChave = new Veiculo(context);
        // findByPk(2) loads the second vehicle. findByPk(99L) then finds no row and leaves the
        // loaded fields as they were.
        porChave.findByPk(2);
        assertEquals("BBB2222", porChave.numr_licenca);
        porChave.findByPk(99L);
        assertEquals("BBB2222", porChave.numr_licenca);

        Veiculo porAtributo = new Veiculo(context);
        porAtributo.desc_veiculo = "Gol";
        // The non-null fields act as the filter. Two rows match Gol, and the first inserted one,
        // key 1 with plate AAA1111, is loaded.
        porAtributo.findByAttributes();
        assertEquals("AAA1111", porAtributo.numr_licenca);

        Veiculo nenhum = new Veiculo(context);
        nenhum.desc_veiculo = "Polo";
        // With no match the instance is left untouched: id_local stays 0 and the filter value
        // stays in place.
        nenhum.findByAttributes();
        assertEquals(0, nenhum.id_local);
        assertEquals("Polo", nenhum.desc_veiculo);

        Veiculo porCriteria = new Veiculo(context);
        // A criteria, once set, replaces the fields as the filter; here it matches on the plate
        // alone.
        porCriteria.criteria = new Criteria();
        porCriteria.criteria.compare("numr_licenca", "BBB2222");
        porCriteria.findByAttributes();
        assertEquals(Long.valueOf(21), porCriteria.id);
    }

    @Test
    public void findAllByAttributesFillsTheForeignKeyFields() throws Exception {
        veiculo(20, "AAA1111", "Gol");
        Entidade entidade = new Entidade(context);
        entidade.id_local = 1;
        entidade.id = 10L;
        entidade.nome_razao_social = "Carlos";
        entidade.insert();
        Agendamento agendamento = new Agendamento(context);
        agendamento.id_local = 1;
        agendamento.astentd_id = 10L;
        agendamento.astveic_id = 20L;
        agendamento.astusua_id_consultor = 2L;
        agendamento.insert();

        Agendamento filtro = new Agendamento(context);
        filtro.astentd_id = 10L;
        // Filtering on astentd_id returns each match with mEntidade, mVeiculo and mUsuario filled
        // from their tables. There is no user row for consultant 2, so mUsuario is present but its
        // fields stay null. The filter's criteria is null afterwards.
        ArrayList<ActiveRecord> lista = filtro.findAllByAttributes();
        assertEquals(1, lista.size());
        Agendamento lido = (Agendamento) lista.get(0);
        assertEquals("Carlos", lido.mEntidade.nome_razao_social);
        assertEquals("AAA1111", lido.mVeiculo.numr_licenca);
        assertNull(lido.mUsuario.nome_usuario);
        assertNull(filtro.criteria);
    }

    @Test
    public void findAllOrdersByThePrimaryKeyAndRefusesOtherDirections() throws Exception {
        veiculo(20, "AAA1111", "Gol");
        veiculo(21, "BBB2222", "Polo");

        assertEquals(2, new Veiculo(context).findAll().size());
        // Only a sort direction is accepted. A padded DESC sorts descending and an empty string
        // means ascending. Anything else throws IllegalArgumentException before the table is
        // touched, as the unchanged count shows.
        assertEquals("BBB2222", ((Veiculo) new Veiculo(context).findAll(" DESC ").get(0)).numr_licenca);
        assertEquals("AAA1111", ((Veiculo) new Veiculo(context).findAll("").get(0)).numr_licenca);
        try {
            new Veiculo(context).findAll("desc; drop table ast_veiculo");
            fail();
        } catch (IllegalArgumentException esperado) {
            assertEquals(2, new Veiculo(context).findAll().size());
        }
    }

    @Test
    public void findLastAndGetNextIdFollowTheHighestKey() throws Exception {
        Veiculo vazio = new Veiculo(context);
        // On an empty table getNextId is 1, and findLast loads nothing.
        assertEquals(1, vazio.getNextId());
        vazio.findLast();
        assertNull(vazio.numr_licenca);

        for (int chave : new int[] { 3, 7 }) {
            Veiculo veiculo = new Veiculo(context);
            veiculo.id_local = chave;
            veiculo.numr_licenca = "P" + chave;
            veiculo.insert();
        }
        // With keys 3 and 7, getNextId is 8: the highest key plus one, not the row count plus one.
        // findLast loads key 7.
        assertEquals(8, new Veiculo(context).getNextId());
        Veiculo ultimo = new Veiculo(context);
        ultimo.findLast();
        assertEquals("P7", ultimo.numr_licenca);
    }

    @Test
    public void deleteNeedsACriteria() throws Exception {
        veiculo(20, "AAA1111", "Gol");
        veiculo(21, "BBB2222", "Polo");

        Veiculo sem = new Veiculo(context);
        try {
            // delete without a criteria throws instead of removing every row. With a criteria set,
            // only the matching row is removed.
            sem.delete();
            fail();
        } catch (ActiveRecordException esperado) {
            assertEquals("Criteria deve ser informado", esperado.getMessage());
        }
        Veiculo com = new Veiculo(context);
        com.criteria = new Criteria();
        com.criteria.compare("numr_licenca", "AAA1111");
        com.delete();

        ArrayList<ActiveRecord> restantes = new Veiculo(context).findAll();
        assertEquals(1, restantes.size());
        assertEquals("BBB2222", ((Veiculo) restantes.get(0)).numr_licenca);
    }
}
