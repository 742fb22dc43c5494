/*
 * Test setup around the local API server. dados builds the JSON the server serves, and start
 * writes that JSON to a file, launches the server and stores its address in parameter row 1. The
 * other helpers fake a login, run one sync pass, wait on other threads and look up what the server
 * holds. Call start before passe so the service talks to this server, and stop the returned server
 * when done.
 */
package br.com.dr.assistenciatecnica;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import br.com.dr.assistenciatecnica.framework.services.FastSAGAPollService;
import br.com.dr.assistenciatecnica.framework.utils.DateHelper;
import br.com.dr.assistenciatecnica.models.Parametros;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import standin.api.ApiServer;

/**
 * Starts the API stand-in on today's data and points the app's settings at it.
 */
public final class ApiFixture {

    private ApiFixture() {
    }

    /** A company, a receptionist, two consultants and two of today's appointments. */
    public static String dados() {
        // Appointment times are built on the current date, so the two appointments fall on the day
        // the tests run. The 10:30 appointment belongs to user 2 and the 09:00 one to user 3.
        String hoje = DateHelper.getCurrentDate();
        // The text is written with single quotes for readability and turned into JSON's double
        // quotes at the end, so no value in it may contain an apostrophe.
        return ("{'usuarios': ["
                + "{'id': 1, 'desc_login': 'recepcao', 'desc_senha': 'r123', 'nome_usuario': 'Maria', 'indr_cargo': 'R', 'astempr_id': 7},"
                + "{'id': 2, 'desc_login': 'joao', 'desc_senha': 'j123', 'nome_usuario': 'Joao', 'indr_cargo': 'C', 'astempr_id': 7},"
                + "{'id': 3, 'desc_login': 'ana', 'desc_senha': 'a123', 'nome_usuario': 'Ana', 'indr_cargo': 'C', 'astempr_id': 7}],"
                + "'empresas': [{'id': 7, 'codg_empresa': '001', 'nome_razao_empresa': 'Oficina', 'id_integracao': 'E7',"
                + "  'parametro': {'id': 4, 'astempr_id': 7, 'desc_foto_veiculo': 'S', 'numr_minuto_agendamento': 30}}],"
                + "'clientes': [{'id': 10, 'nome_razao_social': 'Carlos'}, {'id': 11, 'nome_razao_social': 'Beatriz'}],"
                + "'veiculos': [{'id': 20, 'numr_licenca': 'ABC1D23', 'desc_veiculo': 'Gol'}, {'id': 21, 'numr_licenca': 'XYZ9K87', 'desc_veiculo': 'Polo'}],"
                + "'agendamentos': ["
                + "{'id': 100, 'astempr_id': 7, 'astusua_id_consultor': 2, 'dthr_agendamento': '" + hoje + " 10:30:00', 'astentd_id': 10, 'astveic_id': 20, 'indr_status': 'A'},"
                + "{'id': 101, 'astempr_id': 7, 'astusua_id_consultor': 3, 'dthr_agendamento': '" + hoje + " 09:00:00', 'astentd_id': 11, 'astveic_id': 21, 'indr_status': 'A'}]}")
                .replace('\'', '"');
    }

    public static ApiServer start(Context context) throws Exception {
        File file = File.createTempFile("api", ".json");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(dados().getBytes(StandardCharsets.UTF_8));
        }
        ApiServer server = new ApiServer(0, file);
        server.start();
        // The URL is built from getPort after start. The 30000 timer equals the one a fresh
        // database seeds, so only the address changes.
        setApiUrl(context, "http://127.0.0.1:" + server.getPort() + "/index.php", 30000);
        return server;
    }

    public static void setApiUrl(Context context, String url, int timer) throws Exception {
        Parametros parametros = new Parametros(context);
        // update with id 1 rewrites the seeded row, so this relies on that row already existing.
        parametros.id = 1;
        parametros.api = url;
        parametros.timer = timer;
        parametros.update();
    }

    /** The stand-in's record of that table with that id. */
    public static Map<String, Object> remoto(ApiServer api, String tabela, long id) {
        // This is a linear scan. Ids are compared as decimal text, so a long argument matches an
        // id stored as any integer type. The returned map is the server's own record, and tests
        // write into it to change what the next pass fetches.
        for (Map<String, Object> registro : api.data.get(tabela)) {
            if (String.valueOf(id).equals(String.valueOf(registro.get("id")))) {
                return registro;
            }
        }
        return null;
    }

    /** What a login leaves in the "usuario" preferences. */
    public static void logado(Context context) {
        // commit writes synchronously, so the service sees the login as soon as this call returns.
        context.getSharedPreferences("usuario", 0).edit().putString("desc_login", "recepcao")
                .putString("desc_uid", "token").putLong("astempr_id", 7).putLong("id", 1).commit();
    }

    /** One sync pass, as Android runs an IntentService: the worker thread handles the intent. */
    public static void passe() throws Exception {
        // create and then startCommand hand the intent to IntentService, which queues it on its
        // own worker looper instead of running it here.
        ServiceController<FastSAGAPollService> controller = Robolectric
                .buildService(FastSAGAPollService.class, new Intent()).create().startCommand(0, 1);
        // mServiceLooper is private to IntentService, so it is read by reflection. Idling that
        // looper runs onHandleIntent to completion on this thread.
        Field looper = IntentService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        shadowOf((Looper) looper.get(controller.get())).idle();
        // The main looper then delivers whatever the pass posted to it, such as the local
        // broadcasts the tests count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    public static void aguarda(BooleanSupplier condicao) throws InterruptedException {
        // The condition is checked at most 500 times, 20 ms apart, about 10 seconds in all.
        // Running out does not fail, so the caller must assert the condition itself.
        for (int i = 0; i < 500 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle delivers work that was posted just before the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
