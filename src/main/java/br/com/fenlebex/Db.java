/*
 * Wraps one named MIDP RecordStore as a string store, with records written and read as
 * default-encoding bytes. openRecStore must run before any other instance method, because each one
 * works on the handle it sets. No method throws: failures are logged or turned into defaults, with
 * 0 from counters and ids, null from read and nothing from close, update or delete.
 */
package br.com.fenlebex;

import javax.microedition.rms.RecordStore;

public class Db {
     /** storage for a RecordStore handle */
    private RecordStore rs = null;
    /**
     * Name of the store; set once by the constructor and used for open, delete and log messages.
     */
    private String REC_STORE = null;
    
    public Db(String recStore) {
        REC_STORE = recStore;
    }
     
     /**
     * Open cached Record Store.
     */
    public void openRecStore() {
        try {
            // open up the record store
            rs = RecordStore.openRecordStore(REC_STORE, true);
        } catch (Exception e) {
            System.out.println("Erro Open: [" + REC_STORE + "] " + e.getMessage());
        }
    }

    public long getLastModified() {
        try {
            return rs.getLastModified();
        } catch (Exception e) {
            System.out.println("Erro getLastModified :" + e.getMessage());
            return 0;
        }
    }

    /**
     * Close cached Record Store.
     */
    public void closeRecStore() {
        try {
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Erro Close: [" + REC_STORE + "] " + e.getMessage());
        }
    }

    /**
     * grava uma string na RMS
     */
    public int write(String valor) {
        byte[] bytes = valor.getBytes();
        try {
            // Returns the new record id. Ids in a new store start at 1, so the 0 returned on
            // failure cannot be mistaken for a real id.
            return rs.addRecord(bytes, 0, bytes.length);
        } catch (Exception e) {
            System.out.println("Erro gravar: [" + REC_STORE + "] " + e.getMessage() );
        }
        return 0;
    }

    /**
     * Atualiza rms
     */
    public void update(int pos, String valor) {
        // pos is a record id, not a zero-based index; callers use 1 for the first record.
        byte[] bytes = valor.getBytes();
        try {
            rs.setRecord(pos, bytes, 0, bytes.length);
        } catch (Exception e) {
            System.out.println("Erro update: [" + REC_STORE + "] " + e.getMessage());
        }
    }
    
    /**
     * lê RMS
     */
    public String read(int pos) {
        // pos is a record id. The result is null when the store is empty or the id is not present.
        try {
            String ler = null;
            // if there is something in the record store
            if (rs.getNumRecords() > 0) {
                byte[] recData = rs.getRecord(pos);

                ler = new String(recData);
            }
            return ler;
        } catch (Exception e) {
            System.out.println("Erro Ler: [" + REC_STORE + "] " + e.getMessage());
        }
        return null;
    }

    public int getNextId() {
        try {
            return rs.getNextRecordID();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getNumRecords() {
        try {
            return rs.getNumRecords();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Delete the record store if it exists.
     */
    public void deleteRecStore() {
        try {
            // The store is deleted only if its name is listed, so an absent store is skipped
            // quietly. RMS refuses to delete a store that is still open, which is why callers
            // close it first.
            String a[] = RecordStore.listRecordStores();
            for (int x = 0; x < a.length; x++) {
                if (REC_STORE.equals(a[x])) {
                    RecordStore.deleteRecordStore(REC_STORE);
                }
            }
        } catch (Exception e) {
            System.out.println("Delete: [" + REC_STORE + "] " + e.getMessage());
        }

    }
    
    public static String[] listRecordStore(){
        try {
            // Returns null when listing fails.
            return RecordStore.listRecordStores();
        } catch(Exception e) {
            System.out.println("List Records: " + e.getMessage());
        }
        return null;
    }
    
}
