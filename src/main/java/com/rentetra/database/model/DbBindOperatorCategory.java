/*
 * Maps one row of the bind_operator_category table through ORMLite annotations. Each row links one
 * operator to one category and carries a sequence number for ordering.
 */
package com.rentetra.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "bind_operator_category")
public class DbBindOperatorCategory {

    public static final String FIELD_ID = "id";
    public static final String FIELD_OPERATOR = "operator";
    public static final String FIELD_CATEGORY = "category";
    public static final String FIELD_SEQNO = "seqno";

    @DatabaseField(columnName = FIELD_ID, id = true)
    long id;

    /**
     * Operator and category share the same uniqueIndexName, so ORMLite builds one composite unique
     * index and a given operator/category pair can be stored only once.
     */
    @DatabaseField(columnName = FIELD_OPERATOR, canBeNull = false, foreign = true, uniqueIndexName = "operator_id_category_id_key")
    DbOperator operator;

    @DatabaseField(columnName = FIELD_CATEGORY, canBeNull = false, foreign = true, uniqueIndexName = "operator_id_category_id_key")
    DbCategory category;

    @DatabaseField(columnName = FIELD_SEQNO, canBeNull = false)
    int seqno;
}
