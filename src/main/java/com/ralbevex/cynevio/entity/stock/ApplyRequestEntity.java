/*
 * A plain Serializable bean with no logic that carries the header of a new stock apply, with codes
 * alongside names for the inventory and the target, and a code and a name for the creator.
 */
package com.ralbevex.cynevio.entity.stock;

import java.io.Serializable;

/**
 * The header of a new stock apply (申请单), as StockService.addApply sends it.
 */
public class ApplyRequestEntity implements Serializable {
    /**
     * Compared with ApplyDetailEntity, this request also carries applyProductType, inventoryCode,
     * toCode and originalDocument, which that detail class has no fields for, so a detail reply
     * cannot fill them back in.
     */
    private String type;
    /**
     * status is whatever the caller sets; nothing here defaults or checks it, so an unset status
     * stays null.
     */
    private String status;
    private String applyProductType;
    private String inventoryCode;
    private String inventoryName;
    /**
     * toCode and toName are separate strings and nothing checks that they belong together, so
     * setting one without the other leaves them out of step.
     */
    private String toCode;
    private String toName;
    private String originalDocument;
    private String comments;
    private String createUserCode;
    private String createUserName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApplyProductType() {
        return applyProductType;
    }

    public void setApplyProductType(String applyProductType) {
        this.applyProductType = applyProductType;
    }

    public String getInventoryCode() {
        return inventoryCode;
    }

    public void setInventoryCode(String inventoryCode) {
        this.inventoryCode = inventoryCode;
    }

    public String getInventoryName() {
        return inventoryName;
    }

    public void setInventoryName(String inventoryName) {
        this.inventoryName = inventoryName;
    }

    public String getToCode() {
        return toCode;
    }

    public void setToCode(String toCode) {
        this.toCode = toCode;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getOriginalDocument() {
        return originalDocument;
    }

    public void setOriginalDocument(String originalDocument) {
        this.originalDocument = originalDocument;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCreateUserCode() {
        return createUserCode;
    }

    public void setCreateUserCode(String createUserCode) {
        this.createUserCode = createUserCode;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }
}
