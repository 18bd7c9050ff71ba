package com.garsatix.ibreezee.protocol;

import com.garsatix.ibreezee.base.BaseProtocl;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.ScoreBean;
import com.garsatix.ibreezee.net.HttpRestClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sleep score of every user of the guardian for one day (the same request as
 * HttpRestClient.getScoreById).
 */
public class GetScoreProtocol extends BaseProtocl<ScoreBean> {

    private String time;

    /** The day as yyyy-MM-dd. */
    public void setTime(String time) {
        this.time = time;
    }

    @Override
    protected String getInterfaceKey() {
        return HttpRestClient.URL_GET_SCORE;
    }

    @Override
    protected Map<String, String> getExtraParmas() {
        // BaseProtocl names the cache file after the last value, so the date goes last.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("guardian_id", MApplication.getGuardian().getGuardian_id());
        params.put("date", time.replaceAll("-", ""));
        return params;
    }
}
