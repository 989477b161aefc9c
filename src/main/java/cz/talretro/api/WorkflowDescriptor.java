/*
 * Serializable value object describing a workflow by id, key, name, version, diagram resource
 * name, deployment id and a boolean start-form flag. The fields are public and mutable. The full
 * constructor sets all seven, while the no-arg constructor leaves them null or false.
 */
package cz.talretro.api;

import java.io.Serializable;

/**
 * Implementuje základní data popisující workflow
 */
public class WorkflowDescriptor implements Serializable{
    
    public String id;
    public String key;
    public String name;
    /**
     * Boxed Integer, so version can be null, as it is after the no-arg constructor, and unboxing
     * it would then throw.
     */
    public Integer version;
    public String diagramResourceName;
    public String deploymentId;
    /**
     * Stored as a boolean that defaults to false; getStartFormResourceKey returns it unchanged.
     */
    public boolean startFormResourceKey;

    public WorkflowDescriptor(String id, String key, String name, Integer version, String diagramResourceName, String deploymentId, boolean startFormResourceKey){
        
        this.id = id;
        this.key = key;
        this.name = name;
        this.version = version;
        this.diagramResourceName = diagramResourceName;
        this.deploymentId = deploymentId;
        this.startFormResourceKey = startFormResourceKey;
    }
    
    public WorkflowDescriptor(){
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Integer getVersion() {
        return version;
    }

    public String getDiagramResourceName() {
        return diagramResourceName;
    }

    public String getDeploymentId() {
        return deploymentId;
    }

    public boolean getStartFormResourceKey() {
        return startFormResourceKey;
    }

}
