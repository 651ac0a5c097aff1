/*
 * Serializable bean carrying an update check's numeric status, an MD5 value string and an update
 * URL string, with a toString for log output.
 */
package com.ixsalor.fcwb.model;

import java.io.Serializable;

/**
 * @说明：升级结果实体
 */
public class UpdateResult implements Serializable {
    private int status;
    private String md5_val;
    private String update_url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMd5_val() {
        return md5_val;
    }

    public void setMd5_val(String md5_val) {
        this.md5_val = md5_val;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    /**
     * Single-quotes both strings, so an unset field prints as 'null', e.g. UpdateResult{status=0,
     * md5_val='null', update_url='null'}.
     */
    @Override
    public String toString() {
        return "UpdateResult{" +
                "status=" + status +
                ", md5_val='" + md5_val + '\'' +
                ", update_url='" + update_url + '\'' +
                '}';
    }
}
