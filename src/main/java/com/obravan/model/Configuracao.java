/*
 * One settings row. Row 1's ativo flag is the notification switch, which is on unless the user
 * turns it off.
 */
package com.obravan.model;

public class Configuracao {

    private Long id;
    private boolean ativo;

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }
}
