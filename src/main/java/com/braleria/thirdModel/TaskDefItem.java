/*
 * Holds one task definition's name and interval, both fixed at construction. TaskDefModel builds
 * one from each active row of the task table, and toString returns the name.
 */
package com.braleria.thirdModel;

public class TaskDefItem {
    private String m_name ="";
    /**
     * Always overwritten by the constructor, so 5 only applies before construction completes.
     */
    private int m_Interval=5; 
    public TaskDefItem(String name, int Interval) {
                m_name = name;
                m_Interval = Interval;
        }
        

        public int getInterval() {
                return m_Interval;
        }


        public String getName() {
                return m_name;
        }

        public String toString(){
                return m_name;
        }
}
