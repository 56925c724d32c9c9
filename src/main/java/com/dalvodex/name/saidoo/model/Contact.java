package com.dalvodex.name.saidoo.model;

/**
 * A number never to announce, kept as JSON through Gson in SessionManager's excluded list.
 */
public class Contact {

    /**
     * Gson stores these fields by name, so renaming one leaves entries already stored without that
     * value.
     */
    private long c_ID;
    private String name;
    private String number;

    public void setC_ID(long c_ID) {
        this.c_ID = c_ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
