/*
 * Identifies a scene by name and id, with an extra stat code. Equality and hashing use the name
 * and the id only.
 */
package com.privovel.wsn.smarthome.obj;

import com.privovel.db.common.util.EqualsBuilder;
import com.privovel.db.common.util.HashCodeBuilder;

public class SceneObj {

    /**
     * Public as well as behind a setter, so it can be changed directly. Because it takes part in
     * equals and hashCode, changing it while the object is a set element or map key makes lookups
     * miss.
     */
    public String sceneName;
    private int sceneId;
    private String statCode;

    public SceneObj() {
    }

    public SceneObj(String sceneName,int sceneId) {
        this.sceneName = sceneName;
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getStatCode() {
        return statCode;
    }

    public void setStatCode(String statCode) {
        this.statCode = statCode;
    }
    @Override
	public boolean equals(Object obj) {
		if(obj == this){
			return true;
		}
		if(!(obj instanceof SceneObj)){
			return false;
		}
		EqualsBuilder eb = new EqualsBuilder();
		
		SceneObj other = (SceneObj)obj;
		// statCode is not compared, so two scenes that differ only in statCode count as equal.
		return eb.append(sceneName, other.getSceneName()).append(sceneId, other.getSceneId()).isEquals();
		
	}
	@Override
	public int hashCode() {
		// Hashes exactly the two fields equals compares, keeping the two methods consistent for
		// hash-based collections.
		HashCodeBuilder hb = new HashCodeBuilder(17, 37);
		hb.append(sceneName);
		hb.append(sceneId);
		return hb.toHashCode();
	}
    
}
