/*
 * Holds seven text values with a getter and setter for each: a status code, a class code, a source
 * class code and four generic slots. Values are stored and returned unchanged.
 */
package com.welsavel.engineer.entity;

public class PushEntity {

    private String statusCode;
    /**
     * field1 to field4 carry no meaning inside this class; whatever they hold is interpreted by
     * the code that reads a PushEntity. Renaming them also renames the accessors every such reader
     * calls.
     */
    private String field2;
    private String classCode;
    private String field1;
    private String field3;
    private String sourceClassCode;
    private String field4;

    public String getField4() {
        return field4;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public String getSourceClassCode() {
        return sourceClassCode;
    }

    public void setSourceClassCode(String sourceClassCode) {
        this.sourceClassCode = sourceClassCode;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getField2() {
        return field2;
    }

    public String getClassCode() {
        return classCode;
    }

    public String getField1() {
        return field1;
    }
}
