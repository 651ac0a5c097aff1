/*
 * Maps OrderModel to the SSORDER table for greenDAO. Static helpers create and drop the table,
 * bindValues writes an entity into an insert statement, and the two readEntity methods build or
 * refill an entity from a cursor row. The table has no primary key, so the key type is Void and
 * every key method returns null. Column order is shared by createTable, Properties, bindValues
 * (1-based) and readEntity (0-based offsets), so changing one means changing all four.
 */
package com.ixsalor.fcwb.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SSORDER.
*/
public class OrderModelDao extends AbstractDao<OrderModel, Void> {

    public static final String TABLENAME = "SSORDER";

    /**
     * Properties of entity OrderModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 equal each column's position, and none is flagged as the primary key.
         */
        public final static Property Order_id = new Property(0, String.class, "order_id", false, "ORDER_ID");
        public final static Property Pay_time = new Property(1, Long.class, "pay_time", false, "PAY_TIME");
        public final static Property Contract_price = new Property(2, Float.class, "contract_price", false, "CONTRACT_PRICE");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        public final static Property Type_id = new Property(4, Integer.class, "type_id", false, "TYPE_ID");
        public final static Property Car_name = new Property(5, String.class, "car_name", false, "CAR_NAME");
        public final static Property Server_name = new Property(6, String.class, "server_name", false, "SERVER_NAME");
    };


    public OrderModelDao(DaoConfig config) {
        super(config);
    }
    
    public OrderModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SSORDER' (" + //
                "'ORDER_ID' TEXT," + // 0: order_id
                "'PAY_TIME' INTEGER," + // 1: pay_time
                "'CONTRACT_PRICE' REAL," + // 2: contract_price
                "'STATUS' INTEGER," + // 3: status
                "'TYPE_ID' INTEGER," + // 4: type_id
                "'CAR_NAME' TEXT," + // 5: car_name
                "'SERVER_NAME' TEXT);"); // 6: server_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SSORDER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OrderModel entity) {
        // Clearing first matters because the statement may be reused: a field that is null now
        // must not keep the previous entity's value, so a skipped bind leaves NULL.
        stmt.clearBindings();
 
        String order_id = entity.getOrder_id();
        if (order_id != null) {
            // Index 1 here is ORDER_ID, the first column, because SQLite statement indexes start
            // at 1.
            stmt.bindString(1, order_id);
        }
 
        Long pay_time = entity.getPay_time();
        if (pay_time != null) {
            stmt.bindLong(2, pay_time);
        }
 
        Float contract_price = entity.getContract_price();
        if (contract_price != null) {
            // The Float widens to double for the REAL column.
            stmt.bindDouble(3, contract_price);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
 
        Integer type_id = entity.getType_id();
        if (type_id != null) {
            stmt.bindLong(5, type_id);
        }
 
        String car_name = entity.getCar_name();
        if (car_name != null) {
            stmt.bindString(6, car_name);
        }
 
        String server_name = entity.getServer_name();
        if (server_name != null) {
            stmt.bindString(7, server_name);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public OrderModel readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; each column is
        // null-checked so that SQL NULL becomes a null field rather than 0.
        OrderModel entity = new OrderModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // order_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // pay_time
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // contract_price
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // car_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // server_name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderModel entity, int offset) {
        // Refills an existing entity in the same column order and leaves is_confirm as it was.
        entity.setOrder_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPay_time(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setContract_price(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setType_id(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCar_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setServer_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(OrderModel entity, long rowId) {
        // Without a key, the SQLite row id from the insert is not stored on the entity.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(OrderModel entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
