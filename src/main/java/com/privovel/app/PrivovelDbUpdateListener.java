/*
 * Schema upgrade callback that PrivovelApp.getDb hands to FinalDb.create with target version 69.
 * onUpgrade runs, in order, every step whose threshold is above oldVersion, so an old database can
 * go through several steps in one call. Each step catches its own exceptions, so one failing step
 * does not stop the later ones. Databases older than 51 are wiped by drop instead, and no other
 * step runs. For example, oldVersion 60 runs the steps for below 62, 66, 68 and 69.
 */
package com.privovel.app;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.FinalDb;

public class PrivovelDbUpdateListener implements FinalDb.DbUpdateListener {
    /**
     * Drops every table in sqlite_master except sqlite_sequence, which SQLite maintains itself. An
     * SQLException is swallowed and ends the loop.
     */
    private void drop(SQLiteDatabase db) {
        try {
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'",
                    null);
            if (c != null) {
                while (c.moveToNext()) {
                    db.execSQL("DROP TABLE " +
                            c.getString(0));
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Drops the listed cache tables in order and stops at the first one that fails, such as a
     * table that does not exist.
     */
    private void dropCacheTable(SQLiteDatabase db) {
        String[] tables = new String[]{"communityModle"};
        int i = 0;
        while (i < tables.length) {
            try {
                db.execSQL("DROP TABLE " + tables[i]);
            } catch (SQLException e) {
                break;
            }
            i++;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 51) {
            drop(db);
            return;
        }
        if (oldVersion < 55) {
            Cursor c = null;
            try {
                // LIMIT 0 returns no rows but still exposes the column names for getColumnIndex.
                // If the table is missing, the query throws and the step is skipped.
                c = db.rawQuery("SELECT * FROM ToolMenuButton_3 LIMIT 0", null);
                if (c != null) {
                    int fixedIdx = c.getColumnIndex("fixed");
                    // fixed and mid are added together, so a missing fixed column stands for both.
                    if (fixedIdx == -1) {
                        db.execSQL("alter table ToolMenuButton_3 add fixed INTEGER default 0");
                        db.execSQL("alter table ToolMenuButton_3 add mid TEXT");
                    }
                }
            } catch (SQLException e) {
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        if (oldVersion < 60) {
            Cursor c = null;
            try {
                // If message_center does not exist, the probe throws and the rebuild is skipped.
                // The new table keeps only the eight listed columns, all untyped except id.
                c = db.rawQuery("SELECT * FROM message_center LIMIT 0", null);
                if (c != null) {
                    // Copies the listed columns from the renamed table into a new message_center,
                    // then drops the old copy.
                    db.execSQL("ALTER TABLE message_center RENAME TO message_center_old");
                    db.execSQL("CREATE TABLE message_center (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "user_id,message,time,custom_id,msg_type,message_id,top_level)");
                    db.execSQL("INSERT INTO message_center " +
                            "(id,user_id,message,time,custom_id,msg_type,message_id,top_level) " +
                            "SELECT id,user_id,message,time,custom_id,msg_type,message_id,top_level FROM message_center_old");
                    db.execSQL("drop table message_center_old");
                }
            } catch (SQLException e) {
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            try {
                c = db.rawQuery("SELECT * FROM message_item LIMIT 0", null);
                if (c != null) {
                    // Resets every message_item row with isn = 1 to 0.
                    db.execSQL("update message_item set isn =0 where isn =1");
                }
            } catch (SQLException e) {
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            try {
                // Probes the rebuilt table again and adds pusher and url only where they are
                // missing, so each ALTER runs at most once.
                c = db.rawQuery("SELECT * FROM message_center LIMIT 0", null);
                if (c != null && c.getColumnIndex("pusher") == -1) {
                    db.execSQL("alter table message_center add pusher TEXT");

                }
                if (c != null && c.getColumnIndex("url") == -1) {
                    db.execSQL("alter table message_center add url TEXT");

                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        if (oldVersion < 62) {
            try {
                dropCacheTable(db);
            } catch (Exception e) {

            }
        }

        if (oldVersion < 66) {
            try {
                // Deletes message_center rows of type ComGroup and rows whose user_id matches the
                // LIKE pattern group_invite_%.
                db.execSQL("delete from message_center where msg_type = 'ComGroup'");
                db.execSQL("delete from message_center where user_id like 'group_invite_%'");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 68) {
            try {
                // Sets the stored toolMenuVer value to '0' in privovel_LocalStorage.
                db.execSQL("update privovel_LocalStorage set value ='0' where key ='toolMenuVer'");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 69) {
            try {
                // If the column already exists, the resulting SQLException is swallowed.
                db.execSQL("alter table message_item add img_cache_path TEXT");
            } catch (SQLException e) {
            }
        }
    }
}
