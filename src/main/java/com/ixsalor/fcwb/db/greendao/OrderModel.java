/*
 * Plain entity for one order row, built by OrderModelDao when reading SSORDER and handed to it for
 * inserts. The seven-argument constructor follows the table's column order, and the boxed fields
 * may be null, which the DAO stores and reads back as SQL NULL.
 */
package com.ixsalor.fcwb.db.greendao;

public class OrderModel {

    private String order_id;
    private Long pay_time;
    /**
     * Stored in a REAL column through bindDouble and read back with getFloat.
     */
    private Float contract_price;
    private Integer status;
    private Integer type_id;
    private String car_name;
    private String server_name;
    /**
     * Unlike the other fields it is primitive and not set by the constructor; OrderModelDao
     * neither binds nor reads it, so entities loaded from the table carry 0 here.
     */
    private int is_confirm;

    public int getIs_confirm() {
        return is_confirm;
    }

    public void setIs_confirm(int is_confirm) {
        this.is_confirm = is_confirm;
    }

    public OrderModel() {
    }

    /**
     * Argument order must match OrderModelDao.readEntity, which passes column values by position.
     */
    public OrderModel(String order_id, Long pay_time, Float contract_price, Integer status, Integer type_id, String car_name, String server_name) {
        this.order_id = order_id;
        this.pay_time = pay_time;
        this.contract_price = contract_price;
        this.status = status;
        this.type_id = type_id;
        this.car_name = car_name;
        this.server_name = server_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public Long getPay_time() {
        return pay_time;
    }

    public void setPay_time(Long pay_time) {
        this.pay_time = pay_time;
    }

    public Float getContract_price() {
        return contract_price;
    }

    public void setContract_price(Float contract_price) {
        this.contract_price = contract_price;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType_id() {
        return type_id;
    }

    public void setType_id(Integer type_id) {
        this.type_id = type_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }


}
