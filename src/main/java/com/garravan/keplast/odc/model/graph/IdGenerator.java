package com.garravan.keplast.odc.model.graph;

/**
 * IdGenerator is a generator of unique Ids.
 */
public class IdGenerator {

    /**
     * Starts at 0 and counts up, so ids are unique only within one generator; not synchronized.
     */
    private int id = 0;

    /**
     * Generates the next available id.
     * 
     * @return the next available id
     */
    public int nextId() {
        return this.id++;
    }

}
