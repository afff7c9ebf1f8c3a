package com.zalnerex.launcher.common.data.entity;

/**
 * Result of one assist task, sent as JSON to the assist result endpoint (field names inferred).
 */
public class AssistTaskResult {
    private String assistId;
    private String taskId;
    private int status;
    private String result;

    public String getAssistId() {
        return assistId;
    }

    public void setAssistId(String assistId) {
        this.assistId = assistId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
