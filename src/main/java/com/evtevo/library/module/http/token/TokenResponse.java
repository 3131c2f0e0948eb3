/*
 * Plain holder for the token login reply: a ret code plus a nested Result that carries the token
 * string, each read and written through getters and setters.
 */
package com.evtevo.library.module.http.token;

/**
 * Reply of the token login: { "ret": 0, "result": { "token": "..." } }.
 */
public class TokenResponse {

    private int ret;
    private Result result;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Static, so Result can be built without a TokenResponse instance.
     */
    public static class Result {

        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
