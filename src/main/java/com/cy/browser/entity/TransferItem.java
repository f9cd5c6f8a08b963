/*
 * Mutable transfer record with id, int state and type codes, key, source, target, name, path and
 * size, most with both getter and setter.
 */
package com.cy.browser.entity;

public class TransferItem {

    private int id;

    /**
     * state and type are bare ints with no constants defined here, so their meaning rests with
     * whatever code sets them.
     */
    private int  state;

    private int  type;

    private String key;

    /**
     * source and target are free-form strings, and nothing here ties them to path.
     */
    private String source;

    private String  target;

    private String  name;

    private String path;

    /**
     * An int, so sizes above Integer.MAX_VALUE can't be held.
     */
    private int size;

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getSource() {
        return source;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public String getKey() {
        return key;
    }

    public int getSize() {
        return size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
