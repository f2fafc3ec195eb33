/*
 * Holds the package settings as plain fields with getters and setters and no checks, so a value
 * stays null (or false for success) until its setter runs. toString prints every field, including
 * formGroupId, which this class writes through its setter and reads only in toString.
 */
package cn.evtelix.gamesdk.fuse.pkg.model;

/**
 * The package settings picked by PackageConfigInfoManager.
 */
public class PackageConfigInfo {
    private String gameId;
    private String gameSite;
    /**
     * Boxed so it can be null when unset; WalleInfo gives -1 when its key is missing.
     */
    private Integer cid;
    private Integer formId;
    private Integer formGroupId;
    private String materialId;
    private String aid;
    /**
     * A primitive, so it reads false until setSuccess(true) is called.
     */
    private boolean success;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameSite() {
        return gameSite;
    }

    public void setGameSite(String gameSite) {
        this.gameSite = gameSite;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public Integer getFormId() {
        return formId;
    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    public void setFormGroupId(Integer formGroupId) {
        this.formGroupId = formGroupId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // String fields are quoted even when null, e.g. a null gameId prints as gameId='null',
        // while a null Integer prints as cid=null.
        return "PackageConfigInfo{" +
                "gameId='" + gameId + '\'' +
                ", gameSite='" + gameSite + '\'' +
                ", cid=" + cid +
                ", formId=" + formId +
                ", formGroupId=" + formGroupId +
                ", materialId='" + materialId + '\'' +
                ", aid='" + aid + '\'' +
                ", success=" + success +
                '}';
    }
}
