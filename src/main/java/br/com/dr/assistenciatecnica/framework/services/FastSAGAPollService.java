/*
 * Synchronises a local ActiveRecord database with a remote REST API each time the service receives
 * an intent. Each run reads the API base address from the local Parametros row with key 1 and
 * rebuilds the endpoint templates from it. It then pushes local records flagged with indr_envia =
 * 'S', and pulls schedules, technical consultants and company data for the company id held in the
 * "usuario" SharedPreferences. Pulled JSON is mapped by Jackson into request objects and turned
 * into models. Each model is inserted or updated by matching its server id against existing rows,
 * keeping the local id_local. Local broadcasts tell in-process listeners that schedule data was
 * refreshed.
 */
package br.com.dr.assistenciatecnica.framework.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.Criteria;
import br.com.dr.assistenciatecnica.framework.activerecord.exceptions.ActiveRecordException;
import br.com.dr.assistenciatecnica.framework.utils.DateHelper;
import br.com.dr.assistenciatecnica.models.Agendamento;
import br.com.dr.assistenciatecnica.models.AgendamentoRequest;
import br.com.dr.assistenciatecnica.models.Empresa;
import br.com.dr.assistenciatecnica.models.EmpresaRequest;
import br.com.dr.assistenciatecnica.models.Entidade;
import br.com.dr.assistenciatecnica.models.ParametroEmpresa;
import br.com.dr.assistenciatecnica.models.Parametros;
import br.com.dr.assistenciatecnica.models.Passante;
import br.com.dr.assistenciatecnica.models.PassanteRequest;
import br.com.dr.assistenciatecnica.models.Usuario;
import br.com.dr.assistenciatecnica.models.UsuarioRequest;
import br.com.dr.assistenciatecnica.models.Veiculo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * IntentService runs onHandleIntent on one background worker thread, one intent at a time, so the
 * sync steps below run in sequence and off the UI thread.
 */
public class FastSAGAPollService extends IntentService {
    /**
     * Base address shared through a public static; it holds whatever the last onHandleIntent
     * loaded from Parametros.api.
     */
    public static String API_URL;
    /**
     * Endpoint templates are filled with String.format, where each %d takes a numeric id:
     * GET_EMPRESA with 7 gives API_URL + "/empresa/7". These initial values are computed at class
     * load from whatever API_URL holds then, and onHandleIntent recomputes every one, so users of
     * these fields depend on a sync pass having run.
     */
    public static String GET_EMPRESA = FastSAGAPollService.API_URL + "/empresa/%d";
    public static String GET_AGENDAMENTOS = FastSAGAPollService.API_URL + "/agendamento";
    public static String POST_AGENDAMENTO = FastSAGAPollService.API_URL + "/agendamento";
    public static String PUT_AGENDAMENTO = FastSAGAPollService.API_URL + "/agendamento/%d";
    public static String GET_PERTENCES = FastSAGAPollService.API_URL + "/pertence";
    public static String GET_PACOTES_NEGOCIACAO = FastSAGAPollService.API_URL + "/negociacao/%d/pacotes";
    public static String GET_TRANSCLIENTE = FastSAGAPollService.API_URL + "/transcliente";
    public static String GET_NEGOCIACAO = FastSAGAPollService.API_URL + "/negociacao/%d";
    public static String GET_MODELOS = FastSAGAPollService.API_URL + "/modelo";
    public static String GET_CHECKLIST = FastSAGAPollService.API_URL + "/checklist";
    /**
     * Here the company id goes into the query string rather than the path, e.g. 3 gives
     * "/consultor-tecnico?astempr_id=3".
     */
    public static String GET_CONSULTORES = FastSAGAPollService.API_URL + "/consultor-tecnico?astempr_id=%d";
    public static String GET_AGENDAMENTO = FastSAGAPollService.API_URL + "/agendamento/%d";
    public static String POST_CLIENTE_ATENDIDO = FastSAGAPollService.API_URL + "/agendamento/%d/cliente-atendido";
    public static String POST_CONSULTOR_ATENDENDO = FastSAGAPollService.API_URL + "/agendamento/%d/consultor-iniciou-atendimento";
    public static String POST_PERTENCE_AGENDAMENTO = FastSAGAPollService.API_URL + "/agendamento/%d/pertence";
    public static String GET_AVARIAS_AGENDAMENTO = FastSAGAPollService.API_URL + "/agendamento/%d/avaria";
    public static String POST_AVARIA_AGENDAMENTO = FastSAGAPollService.API_URL + "/agendamento/%d/avaria";
    public static String POST_CAMPANHA_NEGOCIACAO = FastSAGAPollService.API_URL + "/negociacao/%d/campanha";
    public static String POST_AVARIA_IMAGEM = FastSAGAPollService.API_URL + "/agendamento/%d/avaria/%d/midia";
    public static String PUT_CHECKLIST = FastSAGAPollService.API_URL + "/agendamento/%d/checklist/%d/item/%d";
    public static String POST_RECLAMACAO = FastSAGAPollService.API_URL + "/reclamacao";
    public static String POST_RECLAMACAO_MIDIA = FastSAGAPollService.API_URL + "/reclamacao/%d/midia";
    public static String GET_PACOTE_ITENS = FastSAGAPollService.API_URL + "/pacote/%d/itens";
    /**
     * Same path as GET_PACOTE_ITENS; only the HTTP method used with it tells them apart.
     */
    public static String DELETE_PACOTE_ITEM = FastSAGAPollService.API_URL + "/pacote/%d/itens";
    public static String GET_KITS_CAMPANHA = FastSAGAPollService.API_URL + "/campanha/%d/kit";
    public static String POST_TRANSCLIENTE = FastSAGAPollService.API_URL + "/transcliente";

    /**
     * Created in onCreate; every broadcast this class sends uses the action
     * "br.com.dr.assistenciatecnica.getagendamentos".
     */
    public LocalBroadcastManager broadcaster;
    /**
     * Assigned at the start of each onHandleIntent and read without a null check by the fetch
     * methods, so it must be set before getAgendamentos, getConsultores or getEmpresas run.
     */
    private SharedPreferences user;

    /**
     * The system creates the service through this no-argument constructor; the name passed up is
     * used for the worker thread.
     */
    public FastSAGAPollService(){
        super("FastSAGAPollService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One manager per service instance, reused by every intent this instance handles.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Re-read on each intent so a changed company id or token in these preferences is picked
        // up on the next run.
        user = getApplicationContext().getSharedPreferences("usuario", Context.MODE_PRIVATE);

        // Order matters: pending local changes are pushed before pulling. Records the server
        // accepted then already have indr_envia reset to "N" and can be refreshed. Records that
        // failed to send stay 'S', and getAgendamentos skips them so server data does not
        // overwrite them. Any exception in the steps ends the whole run at the catch below.
        try{
            // Carregando URL da API
            Parametros mParametros = new Parametros(this.getApplicationContext());
            // findByPk fills this object's own fields, so mParametros.api holds the stored base
            // address after this call.
            mParametros.findByPk(1);
            FastSAGAPollService.API_URL = mParametros.api;
            // Each template is rebuilt on top of the base just loaded; the pushes and pulls below
            // use these rebuilt values.
            FastSAGAPollService.GET_EMPRESA = FastSAGAPollService.API_URL + "/empresa/%d";
            FastSAGAPollService.GET_AGENDAMENTOS = FastSAGAPollService.API_URL + "/agendamento";
            FastSAGAPollService.POST_AGENDAMENTO = FastSAGAPollService.API_URL + "/agendamento";
            FastSAGAPollService.PUT_AGENDAMENTO = FastSAGAPollService.API_URL + "/agendamento/%d";
            FastSAGAPollService.GET_PERTENCES = FastSAGAPollService.API_URL + "/pertence";
            FastSAGAPollService.GET_PACOTES_NEGOCIACAO = FastSAGAPollService.API_URL + "/negociacao/%d/pacotes";
            FastSAGAPollService.GET_TRANSCLIENTE = FastSAGAPollService.API_URL + "/transcliente";
            FastSAGAPollService.GET_NEGOCIACAO = FastSAGAPollService.API_URL + "/negociacao/%d";
            FastSAGAPollService.GET_MODELOS = FastSAGAPollService.API_URL + "/modelo";
            FastSAGAPollService.GET_CHECKLIST = FastSAGAPollService.API_URL + "/checklist";
            FastSAGAPollService.GET_CONSULTORES = FastSAGAPollService.API_URL + "/consultor-tecnico?astempr_id=%d";
            FastSAGAPollService.GET_AGENDAMENTO = FastSAGAPollService.API_URL + "/agendamento/%d";
            FastSAGAPollService.POST_CLIENTE_ATENDIDO = FastSAGAPollService.API_URL + "/agendamento/%d/cliente-atendido";
            FastSAGAPollService.POST_CONSULTOR_ATENDENDO = FastSAGAPollService.API_URL + "/agendamento/%d/consultor-iniciou-atendimento";
            FastSAGAPollService.POST_PERTENCE_AGENDAMENTO = FastSAGAPollService.API_URL + "/agendamento/%d/pertence";
            FastSAGAPollService.GET_AVARIAS_AGENDAMENTO = FastSAGAPollService.API_URL + "/agendamento/%d/avaria";
            FastSAGAPollService.POST_AVARIA_AGENDAMENTO = FastSAGAPollService.API_URL + "/agendamento/%d/avaria";
            FastSAGAPollService.POST_CAMPANHA_NEGOCIACAO = FastSAGAPollService.API_URL + "/negociacao/%d/campanha";
            FastSAGAPollService.POST_AVARIA_IMAGEM = FastSAGAPollService.API_URL + "/agendamento/%d/avaria/%d/midia";
            FastSAGAPollService.PUT_CHECKLIST = FastSAGAPollService.API_URL + "/agendamento/%d/checklist/%d/item/%d";
            FastSAGAPollService.POST_RECLAMACAO = FastSAGAPollService.API_URL + "/reclamacao";
            FastSAGAPollService.POST_RECLAMACAO_MIDIA = FastSAGAPollService.API_URL + "/reclamacao/%d/midia";
            FastSAGAPollService.GET_PACOTE_ITENS = FastSAGAPollService.API_URL + "/pacote/%d/itens";
            FastSAGAPollService.DELETE_PACOTE_ITEM = FastSAGAPollService.API_URL + "/pacote/%d/itens";
            FastSAGAPollService.GET_KITS_CAMPANHA = FastSAGAPollService.API_URL + "/campanha/%d/kit";
            FastSAGAPollService.POST_TRANSCLIENTE = FastSAGAPollService.API_URL + "/transcliente";

            // Envia dados para a API
            this.enviaDados();

            // Carrega agendamentos
            this.getAgendamentos();

            // Carrega consultores técnicos
            this.getConsultores();

            // Carrega dados das empresas
            this.getEmpresas();
        }catch(Exception ex){
            // Only non-empty messages are logged; every other failure is swallowed and the intent
            // simply finishes.
            if(ex != null && ex.getMessage() != null && !ex.getMessage().isEmpty()){
                Log.d("Exception",ex.getMessage());
            }
        }
    }

    /**
     * Pulls the active schedules for the stored company and today's date and merges them into the
     * local tables along with their client and vehicle. A company id of 5 gives GET_AGENDAMENTOS +
     * "?astempr_id=5&dthr_agendamento=<current date>&indr_status=A"; with no id stored the default
     * 0 is sent.
     */
    public void getAgendamentos() {
        try {
            // Faz a requisição
            String url = String.format(GET_AGENDAMENTOS + "?astempr_id=%s&dthr_agendamento=%s&indr_status=A",
                    user.getLong("astempr_id", 0),
                    DateHelper.getCurrentDate());
            Log.d("FastSAGAPollService", "Carregando agendamentos: " + url);

            HttpResponse response = get(url);

            // Corvertendo a resposta para objetos
            InputStream is = new ByteArrayInputStream(responseToString(response).getBytes());
            // A collection type is built explicitly because List<AgendamentoRequest> loses its
            // element type at runtime, and without it Jackson would not produce AgendamentoRequest
            // items.
            ObjectMapper mapper = new ObjectMapper();
            List<AgendamentoRequest> agendamento = mapper.readValue(is, mapper.getTypeFactory().constructCollectionType(List.class, AgendamentoRequest.class));

            Log.d("FastSAGAPollService", "Encontrados " + agendamento.size() + " agendamentos");
            for(int i=0; i<agendamento.size(); i++){
                Log.d("FastSAGAPollService", "Processando agendamento ["+(i+1)+"] de ["+ agendamento.size() +"]");

                // Setando em um agendamento
                Agendamento model = agendamento.get(i).getActiveRecord(getApplicationContext());

                log("getAgendamentos", "astagen_id = " + model.id);

                // Checando se o agendameto já existe no banco
                Agendamento verify = new Agendamento(getApplicationContext());
                // Looks up a local row with the same server id; findByAttributes fills verify's
                // fields when a row matches.
                verify.criteria = new Criteria();
                verify.criteria.addCondition("id = " + model.id);
                verify.findByAttributes();

                // A local schedule counts as absent when no date was loaded into verify.
                if(verify.dthr_agendamento == null){
                    // Cadastrando agendamento
                    Log.d("FastSAGAPollService","Cadastrando agendamento");
                    // New rows arrive with nothing to send ("N") and get a fresh local key from
                    // getNextId before insert.
                    model.indr_envia = "N";
                    model.id_local = model.getNextId();
                    model.insert();
                }else{
                    // Editando agendamento
                    Log.d("FastSAGAPollService","Editando agendamento");
                    // A local row still marked 'S' has unsent changes, so it is left untouched.
                    // Because continue jumps to the next schedule, that schedule's client and
                    // vehicle are not saved in this pass either.
                    if("S".equals(verify.indr_envia)) continue;
                    else{
                        // A missing flag from the server counts as "N". Any value other than "N"
                        // skips the update: a null flag becomes "N", and the row is updated under
                        // the existing local key.
                        if(model.indr_envia == null) {
                            model.indr_envia = "N";
                        }
                        if(model.indr_envia.equals("N")){
                            // Setando o mesmo id do banco local
                            model.id_local = verify.id_local;
                            // update relies on id_local copied from the existing row, so the row
                            // keeps its local key.
                            model.update();
                        }
                    }
                }

                // Salvando entidade
                Entidade mEntidade = agendamento.get(i).cliente.getActiveRecord(getApplicationContext());
                // Clients are only inserted: an existing row, where id_local is not 0, is left as
                // it is and not refreshed.
                Entidade mEntidadeVerify = new Entidade(getApplicationContext());
                mEntidadeVerify.criteria = new Criteria();
                mEntidadeVerify.criteria.addCondition("id = "+ mEntidade.id);
                mEntidadeVerify.findByAttributes();

                if(mEntidadeVerify.id_local == 0){
                    mEntidade.id_local = mEntidade.getNextId();
                    mEntidade.insert();
                }

                // Salvando dados do veículo
                Veiculo mVeiculo = agendamento.get(i).veiculo.getActiveRecord(getApplicationContext());
                Veiculo mVeiculoVerify = new Veiculo(getApplicationContext());
                // The vehicle lookup assigns the id field instead of building a Criteria; as with
                // the other lookups, id_local still being 0 afterwards marks the vehicle as
                // absent, and existing vehicles are not updated.
                mVeiculoVerify.id = mVeiculo.id;
                mVeiculoVerify.findByAttributes();

                if(mVeiculoVerify.id_local == 0){
                    mVeiculo.id_local = mVeiculo.getNextId();
                    mVeiculo.insert();
                }
            }
            // Enviando broadcaster, informando que o serviço de polling atualizou os dados
            Intent intent = new Intent("br.com.dr.assistenciatecnica.getagendamentos");
            // Sent only when every schedule was processed; an exception skips the broadcast, while
            // rows saved before the failure stay saved.
            broadcaster.sendBroadcast(intent);
        }catch(IllegalAccessException lEx){
            // Each failure type is just logged, and the method returns without retrying.
            Log.d("Exception",lEx.getMessage());
        }catch(ActiveRecordException aEx){
            Log.d("Exception",aEx.getMessage());
        }catch(JsonMappingException jmEx){
            Log.d("Exception",jmEx.getMessage());
        }catch(JsonParseException jpEx){
            Log.d("Exception",jpEx.getMessage());
        }catch(ClientProtocolException cEx){
            Log.d("Exception",cEx.getMessage());
        }catch(IOException ioEx){
            Log.d("Exception", ioEx.getMessage());
        }
    }

    /**
     * Pulls the technical consultants of the stored company and saves each one together with its
     * current and next schedule. With no company id stored it falls back to company 1.
     */
    private void getConsultores(){
        try{
            HttpResponse mHttpResponse = get(String.format(GET_CONSULTORES, user.getLong("astempr_id", 1)));
            // Reads the body into a list of UsuarioRequest, using the same explicit collection
            // type as getAgendamentos.
            List<UsuarioRequest> mListUsuario = new ObjectMapper().readValue(new ByteArrayInputStream(responseToString(mHttpResponse).getBytes()), new ObjectMapper().getTypeFactory().constructCollectionType(List.class, UsuarioRequest.class));

            // Declared once outside the loop and reassigned for each consultant.
            Usuario mUsuario;
            Agendamento mAgendamento;
            Agendamento mVerifyAgendamento;
            Agendamento mAgendamentoAtual;
            Agendamento mVerifyAgendamentoAtual;
            Usuario mVerifyUsuario;
            for(UsuarioRequest mRequestUsuario : mListUsuario){

                mUsuario = mRequestUsuario.getActiveRecord(getApplicationContext());

                // Salvando agendameno_atual
                if(mRequestUsuario.atendimento_atual != null) {
                    // The server id of the current schedule is copied onto the user before the
                    // user row is written below, so the stored user points at that schedule.
                    mUsuario.astagen_id_atual = mRequestUsuario.atendimento_atual.id;
                    mAgendamentoAtual = mRequestUsuario.atendimento_atual.getActiveRecord(getApplicationContext());
                    mVerifyAgendamentoAtual = new Agendamento(getApplicationContext());
                    mVerifyAgendamentoAtual.criteria = new Criteria();
                    mVerifyAgendamentoAtual.criteria.addCondition("id = " + mAgendamentoAtual.id);
                    mVerifyAgendamentoAtual.findByAttributes();

                    // Unlike getAgendamentos, an existing schedule here is updated whatever its
                    // indr_envia value, keeping its local key.
                    if (mVerifyAgendamentoAtual.id_local == 0) {
                        mAgendamentoAtual.id_local = mAgendamentoAtual.getNextId();
                        mAgendamentoAtual.insert();
                    } else {
                        mAgendamentoAtual.id_local = mVerifyAgendamentoAtual.id_local;
                        mAgendamentoAtual.update();
                    }
                }

                // Salvando agendamento
                if(mRequestUsuario.proximo_agendamento != null) {
                    // Same handling as the current schedule, recorded in astagen_id_proximo.
                    mUsuario.astagen_id_proximo = mRequestUsuario.proximo_agendamento.id;
                    mAgendamento = mRequestUsuario.proximo_agendamento.getActiveRecord(getApplicationContext());
                    mVerifyAgendamento = new Agendamento(getApplicationContext());
                    mVerifyAgendamento.criteria = new Criteria();
                    mVerifyAgendamento.criteria.addCondition("id = " + mAgendamento.id);
                    mVerifyAgendamento.findByAttributes();

                    if (mVerifyAgendamento.id_local == 0) {
                        mAgendamento.id_local = mAgendamento.getNextId();
                        mAgendamento.insert();
                    } else {
                        mAgendamento.id_local = mVerifyAgendamento.id_local;
                        mAgendamento.update();
                    }
                }

                // Salvando o usuário
                // Levantando dados do usuário
                mVerifyUsuario = new Usuario(getApplicationContext());
                // The user is inserted with a new local key or updated under the existing one,
                // after both schedule links were set on it.
                mVerifyUsuario.criteria = new Criteria();
                mVerifyUsuario.criteria.addCondition("id = " + mUsuario.id);
                mVerifyUsuario.findByAttributes();

                if (mVerifyUsuario.id_local == 0) {
                    mUsuario.id_local = mUsuario.getNextId();
                    mUsuario.insert();
                } else {
                    mUsuario.id_local = mVerifyUsuario.id_local;
                    mUsuario.update();
                }
            }

            // Enviando broadcaster, informando que o serviço de polling atualizou os dados
            Intent intent = new Intent("br.com.dr.assistenciatecnica.getagendamentos");
            // Uses the same action as getAgendamentos, so one receiver refreshes after either
            // pull.
            broadcaster.sendBroadcast(intent);
        }catch(IOException ioEx){
            // Jackson's parse and mapping exceptions are IOException subclasses, so they end up in
            // this branch too.
            log("getConsultores.Exception", ioEx.getMessage());
        }catch(ActiveRecordException aEx){
            log("getConsultores.Exception", aEx.getMessage());
        }catch(IllegalAccessException aEx){
            log("getConsultores.Exception", aEx.getMessage());
        }
    }

    /**
     * Pulls the single company record, with its nested parameter object, for the stored company id
     * and inserts or updates both locally. With no id stored, the default 0 is put into the path.
     */
    public void getEmpresas() {
        try {
            // Faz a requisição
            String url = String.format(GET_EMPRESA, user.getLong("astempr_id", 0));
            // The log tag embeds a line number taken from the current thread's stack trace.
            Log.d("FastSAGAPoll.getempr["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]", "Carregando empresas");

            HttpResponse response = get(url);
            String response_str = responseToString(response);
            // The whole response body is logged before parsing.
            Log.d("FastSAGAPoll.getempr["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]", response_str);

            // Corvertendo a resposta para objetos
            InputStream is = new ByteArrayInputStream(response_str.getBytes());
            ObjectMapper mapper = new ObjectMapper();
            // The body is a single JSON object, so the plain class is enough here, without a
            // collection type.
            EmpresaRequest mEmpresaRequest = mapper.readValue(is, EmpresaRequest.class);

            // Acessando empresa
            Empresa mEmpresa = mEmpresaRequest.getActiveRecord(getApplicationContext());

            // Acessando parâmetros
            ParametroEmpresa mParametroEmpresa = mEmpresaRequest.parametro.getActiveRecord(getApplicationContext());
            ParametroEmpresa mParametroEmpresaVerify = new ParametroEmpresa(getApplicationContext());
            // The parameter is matched by the server id of the nested parametro object.
            mParametroEmpresaVerify.id = mEmpresaRequest.parametro.id;
            mParametroEmpresaVerify.findByAttributes();

            // Verificar parâmetro empresa
            if(mParametroEmpresaVerify.id_local == 0) {
                mParametroEmpresa.id_local = mParametroEmpresa.getNextId();
                mParametroEmpresa.insert();
            }else{
                mParametroEmpresa.id_local = mParametroEmpresaVerify.id_local;
                mParametroEmpresa.update();
            }

            // Verificar empresa
            Empresa mEmpresaVerify = new Empresa(getApplicationContext());
            // The company is looked up through the parameter's astempr_id, not the id in the
            // response.
            mEmpresaVerify.id = mParametroEmpresa.astempr_id;
            mEmpresaVerify.findByAttributes();

            if(mEmpresaVerify.id_local == 0) {
                // On insert the company id is overwritten with the parameter's astempr_id, so the
                // stored company and parameter rows share that value.
                mEmpresa.id = mParametroEmpresa.astempr_id;
                mEmpresa.id_local = mEmpresa.getNextId();
                mEmpresa.insert();
            }else{
                mEmpresa.id_local = mEmpresaVerify.id_local;
                mEmpresa.update();
            }
        }catch(ActiveRecordException | IllegalAccessException | JsonMappingException | JsonParseException aEx){
            Log.d("Exception", aEx.getMessage());
        }catch(ClientProtocolException cEx){
            Log.d("Exception", cEx.getMessage());
        }catch(IOException ioEx){
            String err = "FastSAGAPoll.getempr["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]";
            Log.d(err, ioEx.getMessage());
        }
    }

    /**
     * Schedules marked as attended are sent first, then walk-in records; each callee catches its
     * own errors, so a failure in the first does not stop the second.
     */
    private void enviaDados() throws InstantiationException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException{
        this.enviaDadosClienteEncaminhado();
        this.enviaDadosPassantes();
    }

    /**
     * Sends each local schedule flagged 'S' that has a reception time to the server and clears its
     * flag once the server accepts it. Server id 42 gives API_URL +
     * "/agendamento/42/cliente-atendido".
     */
    private void enviaDadosClienteEncaminhado(){
        try{
            // Levantando agendamentos para enviar
            log("enviaDadosClienteEncaminhado", "Levantando agendamentos para enviar");
            Agendamento agendamentos = new Agendamento(getApplicationContext());
            agendamentos.criteria = new Criteria();
            // Both conditions are added to the same Criteria for a single findAllByAttributes
            // query.
            agendamentos.criteria.addCondition("indr_envia = 'S'");
            agendamentos.criteria.addCondition("dthr_atendimento_recepcao is not null");
            ArrayList<ActiveRecord> mAgendamentosList = agendamentos.findAllByAttributes();

            Agendamento mAgendamento;
            AgendamentoRequest mAgendamentoRequest;
            ObjectMapper mObjectMapper;
            String json;
            String url;
            HttpResponse mHttpResponse;
            for(ActiveRecord mARAgendamento : mAgendamentosList){
                // Each schedule has its own try, so one failed send or serialisation is logged and
                // the loop moves on to the next.
                try {
                    mAgendamento = (Agendamento) mARAgendamento;
                    mAgendamentoRequest = mAgendamento.getRequest();

                    mObjectMapper = new ObjectMapper();
                    json = mObjectMapper.writeValueAsString(mAgendamentoRequest);

                    // Fazendo a requisição
                    url = String.format(POST_CLIENTE_ATENDIDO, mAgendamentoRequest.id);
                    mHttpResponse = post(url, json);

                    // Only status 200 clears the flag; any other code, 201 included, leaves it 'S'
                    // so the next run sends it again.
                    if(mHttpResponse.getStatusLine().getStatusCode() == 200){
                        log("enviaDadosClienteEncaminhado", "Agendamento enviado - " + responseToString(mHttpResponse));
                        mAgendamento.indr_envia = "N";
                        mAgendamento.update();
                    }else{
                        // Logs the JSON that was sent together with the server's reply body to
                        // help diagnose the rejected request.
                        log("enviaDadosClienteEncaminhado", "Falha no envido do agendamento - [" + json + "] \n" + responseToString(mHttpResponse));
                    }
                }catch(JsonMappingException jmEx){
                    log("enviaDadosClienteEncaminhado", jmEx.getMessage());
                }catch(JsonGenerationException jEx){
                    log("enviaDadosClienteEncaminhado", jEx.getMessage());
                }catch(IOException ioEx){
                    log("enviaDadosClienteEncaminhado", ioEx.getMessage());
                }
            }
        }catch(ActiveRecordException aEx){
            // Failures of the query itself end up here; the broad Exception catch takes anything
            // else thrown outside the per-item try.
            Log.d("Exception", aEx.getMessage());
        }catch(Exception ex){
            Log.d("Exception", ex.getMessage());
        }
    }

    /**
     * Sends each local walk-in record flagged 'S' as a schedule with indr_tipo=S and clears its
     * flag once the server accepts it.
     */
    private void enviaDadosPassantes() {
        try {
            log("enviaDadosPassantes", "Levantando passantes para enviar");
            Passante mPassantes = new Passante(getApplicationContext());
            Criteria criteria = new Criteria();
            criteria.addCondition("indr_envia = 'S'");
            mPassantes.criteria = criteria;
            ArrayList<ActiveRecord> lista = mPassantes.findAllByAttributes();

            Passante mPassante;
            PassanteRequest mPassanteRequest;
            ObjectMapper mObjectMapper;
            String json;
            String url;
            HttpResponse mHttpResponse;
            for(ActiveRecord mARPassante : lista) {
                try {
                    mPassante = (Passante) mARPassante;
                    mPassanteRequest = mPassante.getRequest();

                    mObjectMapper = new ObjectMapper();
                    json = mObjectMapper.writeValueAsString(mPassanteRequest);

                    // Fazendo a requisição
                    url = String.format(POST_AGENDAMENTO.concat("?indr_tipo=S"), mPassanteRequest.id);
                    mHttpResponse = post(url, json);

                    // As with the schedules, only 200 clears the flag; anything else keeps the
                    // record queued for the next run.
                    if(mHttpResponse.getStatusLine().getStatusCode() == 200){
                        log("enviaDadosPassantes", "Passante enviado - " + responseToString(mHttpResponse));
                        mPassante.indr_envia = "N";
                        mPassante.update();
                    }else{
                        log("enviaDadosPassantes", "Falha no envio do passante - [" + json + "] \n" + responseToString(mHttpResponse));
                    }
                } catch(JsonMappingException jmEx){
                    Log.d("Exception", jmEx.getMessage());
                } catch(JsonGenerationException jEx){
                    Log.d("Exception", jEx.getMessage());
                } catch(IOException ioEx){
                    Log.d("Exception", ioEx.getMessage());
                } catch (IllegalAccessException iaEx) {
                    Log.d("Exception", iaEx.getMessage());
                }
            }
        }catch(Exception ex){
            // Catches failures of the initial query and anything else outside the per-item try;
            // the loop then stops.
            Log.d("Exception", ex.getMessage());
        }
    }

    /**
     * Reads the response body line by line and adds "\n" after each line. Line endings are
     * therefore normalised and the result always ends with a newline: "a\r\nb" becomes "a\nb\n".
     * The reader uses the platform default charset.
     */
    private String responseToString(HttpResponse response) throws IOException {
        InputStream is = null;
        StringBuilder str = new StringBuilder();
        try {
            is = response.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            String line; while((line=bufferedReader.readLine()) != null){
                str.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown as it is, so each caller's IOException catch handles it.
            throw e;

        } finally {
            // is stays null when getting the content fails, so close throws NullPointerException,
            // which is caught here so it does not hide the original error.
            try { is.close(); } catch (IOException e) {
                e.printStackTrace();
            } catch(NullPointerException e){
                e.printStackTrace();
            }
        }

        return str.toString();
    }

    /**
     * Builds a new client for each request and sends the token saved under desc_uid as a Bearer
     * header. With no token stored, the header is just "Bearer ".
     */
    private HttpResponse get(String url) throws IOException {
        Log.d("FastSAGAPollService", "GET: " + url);
        HttpParams httpParams = new BasicHttpParams();
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpGet get = new HttpGet(url);
        get.addHeader("Authorization", "Bearer " + getApplicationContext().getSharedPreferences("usuario", Context.MODE_PRIVATE).getString("desc_uid", ""));
        return httpClient.execute(get);
    }

    /**
     * Sends json as the request body of a POST with JSON Accept and Content-Type headers and the
     * same Bearer token as get. A new client is created for each call.
     */
    private HttpResponse post(String url, String json) throws IOException {
        Log.d("FastSAGAPollService", "POST: " + url);
        DefaultHttpClient mHttpCliente = new DefaultHttpClient(new BasicHttpParams());
        HttpPost mPut = new HttpPost(url);
        mPut.addHeader("Authorization", "Bearer " + getApplicationContext().getSharedPreferences("usuario", Context.MODE_PRIVATE).getString("desc_uid", ""));
        mPut.addHeader("Accept", "application/json");
        mPut.addHeader("Content-Type", "application/json");
        mPut.setEntity(new StringEntity(json));
        return mHttpCliente.execute(mPut);
    }

    private void log(String method, String msg){
        // Prefixes the tag with the class name, so "getConsultores" logs under
        // "FastSAGAPollService.getConsultores".
        Log.d("FastSAGAPollService." + method, msg);
    }
}
