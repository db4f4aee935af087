package com.jaltavio.emenupad.custom.model;

import java.util.ArrayList;

/**
 * A stock plan (备货单) of the Tairyo stock screen: reference count, expected guests at lunch and
 * dinner, employee, date, memo and the dishes added from the dish search. getPostXML gives the
 * data block of the POS server's post_data command; the server answers with the plan's bill number, kept as stockID.
 */
public class PreStock {
    private int stockID;
    private int REFNum;
    private int ppleLunch;
    private int ppleDinner;
    private String empID = "";
    private String stockDate = "";
    private String memo = "";
    /** The dishes of the plan: id and name of each. */
    private final ArrayList<String[]> dishes = new ArrayList<String[]>();

    public void setStockID(int stockID) {
        this.stockID = stockID;
    }

    public int getREFNum() {
        return REFNum;
    }

    public void setREFNum(int REFNum) {
        this.REFNum = REFNum;
    }

    public int getPpleLunch() {
        return ppleLunch;
    }

    public void setPpleLunch(int ppleLunch) {
        this.ppleLunch = ppleLunch;
    }

    public int getPpleDinner() {
        return ppleDinner;
    }

    public void setPpleDinner(int ppleDinner) {
        this.ppleDinner = ppleDinner;
    }

    public void setEmpID(String empID) {
        this.empID = empID;
    }

    public void setStockDate(String stockDate) {
        this.stockDate = stockDate;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void addDish(String id, String name) {
        dishes.add(new String[] {id, name});
    }

    /**
     * The post_data body, e.g. "<data><type>stock</type><stockid>0</stockid>…<memo></memo>
     * <stock><row id='D001' name='宫保鸡丁'/></stock></data>".
     */
    public String getPostXML() {
        StringBuilder rows = new StringBuilder();
        for (String[] dish : dishes) {
            rows.append("<row id='").append(escape(dish[0])).append("' name='").append(escape(dish[1])).append("'/>");
        }
        return "<data>"
                + "<type>stock</type>"
                + "<stockid>" + stockID + "</stockid>"
                + "<stockdate>" + escape(stockDate) + "</stockdate>"
                + "<empid>" + escape(empID) + "</empid>"
                + "<refnum>" + REFNum + "</refnum>"
                + "<pplelunch>" + ppleLunch + "</pplelunch>"
                + "<ppledinner>" + ppleDinner + "</ppledinner>"
                + "<memo>" + escape(memo) + "</memo>"
                + "<stock>" + rows + "</stock>"
                + "</data>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }
}
