/*
 * Holds an error source, a message and a stack frame, and renders them as one line naming the
 * frame's class, method and line number, followed by the message.
 */
package com.app.error;

class ErrorReport {
    private ErrorSource source = null;
    private String message = null;
    private StackTraceElement element = null;

    public ErrorReport(ErrorSource src, String desc, StackTraceElement point){
        source = src;
        message = desc;
        element = point;
    }

    public ErrorSource getSource() {
        return source;
    }

    /**
     * Example: a null frame with message "boom" gives "UnknownClass.unknownMethod() (line:-1) ::
     * boom"; a null or empty message adds no " :: " suffix.
     */
    public String describe(){
        String classname = null;
        String method = null;
        int pos = -1;

        String detail = message;

        if(element == null){
            classname = "UnknownClass";
            method = "unknownMethod";
        }else {
            classname = element.getClassName();
            method = element.getMethodName();
            pos = element.getLineNumber();
        }

        if(detail != null && !detail.isEmpty()){
            detail = " :: " + detail;
        }

        if(detail == null){
            detail = "";
        }

        return classname + "." + method + "()" + " (line:" + pos + ")" + detail;
    }
}
