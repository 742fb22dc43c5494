package br.com.dr.assistenciatecnica.models;

/**Dados de login enviados na requisição
 */
public class LoginRequest {
		/**
		 * Plain holder for credentials; it has no conversion to a stored row.
		 */
		public String desc_login;
		public String desc_senha;
}
