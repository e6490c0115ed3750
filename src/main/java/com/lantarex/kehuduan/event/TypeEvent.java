package com.lantarex.kehuduan.event;

/**
 * 选择款型: the type's id and its full name (the car's model).
 */
public class TypeEvent {
    private String id;
    private String name;

    public TypeEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() { return name; }
}
