/*
 * Keeps two settings, a modification id and a user name, packed into record 1 of the braneto_par
 * store as "idModif|usuario". Each getter reopens the store, parses its half of the record into a
 * field and returns it. Each setter first refreshes the other half through its getter, then
 * rewrites record 1, so neither setter erases the other value.
 */
package br.com.braneto;

import br.com.fenlebex.Db;

public class Parametro {
    private String usuario = "";
    /**
     * Default returned by getIdModif while the store has no record yet.
     */
    private String idModif = "0";
    private Db oDb = null;

    public Parametro() {
        try {
            oDb = new Db("braneto_par");
        } catch(Exception e) {
            System.out.println("Parametro.Parametro: " + e.getMessage());
        }
    }

    public String getIdModif() {
        try {
            oDb.openRecStore();
            if(oDb.getNumRecords() > 0) {
                String record = oDb.read(1);
                int i = record.indexOf("|");
                // Takes the text before the first '|'. For example, "5|abc" gives "5", and a
                // record with no '|' gives "".
                if(i > -1) {
                    idModif = record.substring(0, i);
                } else  {
                    idModif = "";
                }
            }
            oDb.closeRecStore();
            return idModif;
        } catch(Exception e) {
            System.out.println("Parametro.getIdModif: " + e.getMessage());
            return "";
        } finally {
            try {
                oDb.closeRecStore();
            } catch(Exception e) {}
        }
    }

    public void setIdModif(String idModif) {
        try {
            // Reloads usuario from the store so the rewritten record keeps the saved user. Without
            // this, a fresh instance would write its empty default.
            getUsuario();
            oDb.openRecStore();
            StringBuffer sb = new StringBuffer();
            this.idModif = idModif;              
            sb.append(this.idModif);
            sb.append("|");
            sb.append(this.usuario);
            if(oDb.getNumRecords() > 0) {
                oDb.update(1, sb.toString());
            } else {
                oDb.write(sb.toString());
            }
            oDb.closeRecStore();
        } catch(Exception e) {
            System.out.println("Parametro.setIdModif: " + e.getMessage());
        } finally {
            try {
                oDb.closeRecStore();
            } catch(Exception e) {}
        }
    }

    public String getUsuario() {
        try {
            oDb.openRecStore();
            if(oDb.getNumRecords() > 0) {
                String record = oDb.read(1);
                System.out.println(record);                
                int i = record.indexOf("|");
                if(i > -1) {
                    // Takes the text after the first '|'. For example, "5|abc" gives "abc". While
                    // the store is empty, the field keeps its current value.
                    usuario = record.substring(i + 1);
                } else  {
                    usuario = "";
                }
            }
            oDb.closeRecStore();
            return usuario;
        } catch(Exception e) {
            System.out.println("Parametro.getUsuario: " + e.getMessage());
            return "";
        } finally {
            try {
                oDb.closeRecStore();
            } catch(Exception e) {}
        }
    }

    public void setUsuario(String usuario) {
        try {
            // Reloads idModif first for the same reason as in setIdModif, so the saved id survives
            // the rewrite.
            getIdModif();
            oDb.openRecStore();
            this.usuario = usuario;
            StringBuffer sb = new StringBuffer();
            sb.append(this.idModif);
            sb.append("|");              
            sb.append(this.usuario);
            if(oDb.getNumRecords() > 0) {
                oDb.update(1, sb.toString());
            } else {
                oDb.write(sb.toString());
            }
            oDb.closeRecStore();
        } catch(Exception e) {
            System.out.println("Parametro.setUsuario: " + e.getMessage());
        } finally {
            try {
                oDb.closeRecStore();
            } catch(Exception e) {}
        }
    }


}
