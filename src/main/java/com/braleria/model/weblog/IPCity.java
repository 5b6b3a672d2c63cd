/*
 * A city's name and numeric id, fixed at construction with no setters; toString returns the name,
 * so the object shows as its name wherever it is rendered as text.
 */
package com.braleria.model.weblog;

public class IPCity {

    private String m_name ="";
    private int m_cityID = 0;

    public IPCity(String name, int cityID) {
        m_name = name;
        m_cityID = cityID;
    }

    public int getCityID() {
        return m_cityID;
    }


    public String getName() {
        return m_name;
    }

    public String toString(){
        return m_name;
    }
}
