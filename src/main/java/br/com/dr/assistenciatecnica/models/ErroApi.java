package br.com.dr.assistenciatecnica.models;

/**
 * Corpo de erro devolvido pela API.
 */
public class ErroApi {
    public String message;
}
