/*
 * A home-screen category, made of a label and a drawable id.
 */
package com.obravan.model;

public class Categoria {

    /**
     * A drawable resource id; MainActivity2 also switches on it to choose what a tap does.
     */
    private int icone;
    private String nome;

    public int getIcone() {
        return icone;
    }

    public void setIcone(int icone) {
        this.icone = icone;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
