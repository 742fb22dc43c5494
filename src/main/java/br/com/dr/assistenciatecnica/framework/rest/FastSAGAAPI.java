/*
 * Declares the REST endpoints called through an annotation-driven rest client: login posts
 * credentials and yields user data, while the scheduling and consultant calls each take an
 * Authorization header value; every method returns void and delivers its result to a Callback
 * instead.
 */
package br.com.dr.assistenciatecnica.framework.rest;

import br.com.dr.assistenciatecnica.models.Agendamento;
import br.com.dr.assistenciatecnica.models.Consultor;
import br.com.dr.assistenciatecnica.models.LoginRequest;
import br.com.dr.assistenciatecnica.models.UsuarioRequest;

import java.util.List;

import ly.apps.android.rest.client.Callback;
import ly.apps.android.rest.client.annotations.Body;
import ly.apps.android.rest.client.annotations.GET;
import ly.apps.android.rest.client.annotations.Header;
import ly.apps.android.rest.client.annotations.POST;
import ly.apps.android.rest.client.annotations.Path;
import ly.apps.android.rest.client.annotations.QueryParam;
import ly.apps.android.rest.client.annotations.RestService;

@RestService
public interface FastSAGAAPI {

    @GET("/agendamento")
    void getAgendamentos(@Header("Authorization") String authorization, @QueryParam("astempr_id") Long astemprId, @QueryParam("dthr_agendamento") String dthrAgendamento, @QueryParam("indr_status") String status, Callback<List<Agendamento>> callback);

    /**
     * The id fills the {id} placeholder in the path, and the response body arrives as a String.
     */
    @POST("/agendamento/{id}/cliente-atendido")
    void postClienteAtendido(@Header("Authorization") String authorization, @Path("id") Long id, Callback<String> callback);

    @GET("/consultor-tecnico")
    void getConsultorTecnico(@Header("Authorization") String authorization, @QueryParam("dthr_agendamento") String dthrAgendamento, @QueryParam("astempr_id") Long astemprId, Callback<List<Consultor>> callback);

    /**
     * The only method sending no Authorization header; the LoginRequest object is sent as the
     * request body.
     */
    @POST("/login")
    void logar (@Body LoginRequest request, Callback<UsuarioRequest> callback);
}
