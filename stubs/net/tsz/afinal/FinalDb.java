// Stand-in for the afinal library's FinalDb: beans kept in SQLite tables (@Table/@Id/@Transient) over android.database.sqlite.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each bean class is a table: the name comes from @Table (or the class name with '.' replaced by
 * '_'), the key from the @Id field (or a field named id / _id), and every other non-static field
 * of a plain type (String, numbers, boolean, char, Date) that is not @Transient is a column named
 * after the field. A table is created the first time its class is used. An int/long key is
 * AUTOINCREMENT and left out of the insert while it is 0; any other key is inserted as given.
 * Values are always bound as parameters; the where and order-by strings callers pass are used as
 * they are.
 */
public class FinalDb {

	private static final String TAG = "FinalDb";

	/** Called when the stored database version is lower than the one passed to create. */
	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	private final boolean debug;
	private final Set<String> checkedTables = new HashSet<String>();

	private FinalDb(Context context, String dbName, boolean debug, int dbVersion,
			final DbUpdateListener listener) {
		this.debug = debug;
		SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase database) {
				// Tables are created on first use of each bean class.
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
				if (listener != null) {
					listener.onUpgrade(database, oldVersion, newVersion);
				} else {
					dropTables(database, "SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'");
				}
			}
		};
		db = helper.getWritableDatabase();
	}

	/**
	 * Opens (or creates) the database dbName. When its stored version is lower than dbVersion the
	 * listener's onUpgrade runs; without a listener every table is dropped.
	 */
	public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener dbUpdateListener) {
		return new FinalDb(context, dbName, isDebug, dbVersion, dbUpdateListener);
	}

	// ------------------------------------------------------------------ writes

	/** Inserts the bean; a constraint failure (e.g. a key already present) throws SQLException. */
	public void save(Object entity) {
		TableInfo t = checkTable(entity.getClass());
		ContentValues cv = t.values(entity, !t.isNewAutoKey(entity));
		debugSql("INSERT INTO " + t.name + " " + cv);
		db.insertOrThrow(quote(t.name), quote(t.idColumn), cv);
	}

	/** Updates the row whose key equals the bean's key; the key column itself is not written. */
	public void update(Object entity) {
		TableInfo t = checkTable(entity.getClass());
		Object id = t.getId(entity);
		ContentValues cv = t.values(entity, false);
		debugSql("UPDATE " + t.name + " " + cv + " WHERE " + t.idColumn + " = " + id);
		db.update(quote(t.name), cv, quote(t.idColumn) + " = ?", new String[] { String.valueOf(toSqlValue(id)) });
	}

	/** Updates every row matching strWhere with the bean's values (all columns but the key). */
	public void update(Object entity, String strWhere) {
		TableInfo t = checkTable(entity.getClass());
		ContentValues cv = t.values(entity, false);
		debugSql("UPDATE " + t.name + " " + cv + " WHERE " + strWhere);
		db.update(quote(t.name), cv, emptyToNull(strWhere), null);
	}

	/** Deletes the row whose key equals the bean's key. */
	public void delete(Object entity) {
		TableInfo t = checkTable(entity.getClass());
		deleteById(entity.getClass(), t.getId(entity));
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo t = checkTable(clazz);
		debugSql("DELETE FROM " + t.name + " WHERE " + t.idColumn + " = " + id);
		db.delete(quote(t.name), quote(t.idColumn) + " = ?", new String[] { String.valueOf(toSqlValue(id)) });
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		TableInfo t = checkTable(clazz);
		debugSql("DELETE FROM " + t.name + " WHERE " + strWhere);
		db.delete(quote(t.name), emptyToNull(strWhere), null);
	}

	public void deleteAll(Class<?> clazz) {
		TableInfo t = checkTable(clazz);
		debugSql("DELETE FROM " + t.name);
		db.delete(quote(t.name), null, null);
	}

	/** Creates (if absent) the index indexName on the given columns of the bean's table. */
	public void createIndex(Class<?> clazz, String indexName, String[] columns) {
		TableInfo t = checkTable(clazz);
		StringBuilder sql = new StringBuilder("CREATE INDEX IF NOT EXISTS ").append(quote(indexName))
				.append(" ON ").append(quote(t.name)).append(" (");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(quote(columns[i]));
		}
		sql.append(")");
		exec(sql.toString());
	}

	/**
	 * Drops every table whose name the query returns in its first column, then forgets which
	 * tables were created so they are made again on next use.
	 */
	public void dropDb(String tableQuery) {
		dropTables(db, tableQuery);
		synchronized (checkedTables) {
			checkedTables.clear();
		}
	}

	// ------------------------------------------------------------------ reads

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	/** SELECT * with the given where clause (may hold GROUP BY) and ORDER BY (may hold LIMIT). */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		TableInfo t = checkTable(clazz);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(t.name));
		if (!isEmpty(strWhere)) {
			sql.append(" WHERE ").append(strWhere);
		}
		if (!isEmpty(orderBy)) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		return query(clazz, t, sql.toString(), null);
	}

	/** The row whose key equals id, or null. */
	public <T> T findById(Object id, Class<T> clazz) {
		TableInfo t = checkTable(clazz);
		String sql = "SELECT * FROM " + quote(t.name) + " WHERE " + quote(t.idColumn) + " = ?";
		List<T> list = query(clazz, t, sql, new String[] { String.valueOf(toSqlValue(id)) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** Number of rows matching strWhere (all rows when it is empty). */
	public int getCount(Class<?> clazz, String strWhere) {
		TableInfo t = checkTable(clazz);
		String sql = "SELECT COUNT(*) FROM " + quote(t.name) + (isEmpty(strWhere) ? "" : " WHERE " + strWhere);
		debugSql(sql);
		Cursor c = db.rawQuery(sql, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	// ------------------------------------------------------------------ internals

	private <T> List<T> query(Class<T> clazz, TableInfo t, String sql, String[] args) {
		debugSql(sql);
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				list.add(clazz.cast(t.fromCursor(c)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private TableInfo checkTable(Class<?> clazz) {
		TableInfo t = tableInfo(clazz);
		synchronized (checkedTables) {
			if (!checkedTables.contains(t.name)) {
				exec(t.createSql());
				checkedTables.add(t.name);
			}
		}
		return t;
	}

	private void exec(String sql) {
		debugSql(sql);
		db.execSQL(sql);
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	private static void dropTables(SQLiteDatabase database, String tableQuery) {
		List<String> names = new ArrayList<String>();
		Cursor c = database.rawQuery(tableQuery, null);
		try {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		for (String name : names) {
			database.execSQL("DROP TABLE IF EXISTS " + quote(name));
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String emptyToNull(String s) {
		return isEmpty(s) ? null : s;
	}

	private static String quote(String name) {
		return name == null ? null : "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/** Booleans and dates go to SQLite as numbers, the way columns store them. */
	private static Object toSqlValue(Object v) {
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1 : 0;
		}
		if (v instanceof Date) {
			return ((Date) v).getTime();
		}
		return v;
	}

	private static synchronized TableInfo tableInfo(Class<?> clazz) {
		TableInfo t = TABLES.get(clazz);
		if (t == null) {
			t = new TableInfo(clazz);
			TABLES.put(clazz, t);
		}
		return t;
	}

	/** How one bean class maps to its table. */
	private static final class TableInfo {
		final Class<?> clazz;
		final String name;
		final Field idField;
		final String idColumn;
		final List<Field> columns = new ArrayList<Field>();

		TableInfo(Class<?> clazz) {
			this.clazz = clazz;
			Table table = clazz.getAnnotation(Table.class);
			name = table != null && table.name().length() > 0 ? table.name() : clazz.getName().replace('.', '_');

			Field id = null;
			Field namedId = null;
			List<Field> fields = new ArrayList<Field>();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || f.isSynthetic() || f.isAnnotationPresent(Transient.class)
							|| !isColumnType(f.getType())) {
						continue;
					}
					f.setAccessible(true);
					if (f.isAnnotationPresent(Id.class)) {
						if (id == null) {
							id = f;
						}
					} else if (namedId == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
						namedId = f;
					}
					fields.add(f);
				}
			}
			if (id == null) {
				id = namedId;
			}
			if (id == null) {
				throw new IllegalArgumentException(clazz.getName() + " has no @Id field and no id field");
			}
			idField = id;
			Id ann = id.getAnnotation(Id.class);
			idColumn = ann != null && ann.column().length() > 0 ? ann.column() : id.getName();
			for (Field f : fields) {
				if (f != idField) {
					columns.add(f);
				}
			}
		}

		boolean isAutoKey() {
			Class<?> type = idField.getType();
			return type == int.class || type == Integer.class || type == long.class || type == Long.class;
		}

		/** An auto key still 0 (or null) means the row is new and SQLite picks the key. */
		boolean isNewAutoKey(Object entity) {
			if (!isAutoKey()) {
				return false;
			}
			Object v = getId(entity);
			return v == null || ((Number) v).longValue() == 0;
		}

		Object getId(Object entity) {
			try {
				return idField.get(entity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (")
					.append(quote(idColumn));
			sql.append(isAutoKey() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(idField.getType()) + " PRIMARY KEY");
			for (Field f : columns) {
				sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
			}
			return sql.append(")").toString();
		}

		ContentValues values(Object entity, boolean withId) {
			ContentValues cv = new ContentValues();
			try {
				if (withId) {
					put(cv, idColumn, idField.get(entity));
				}
				for (Field f : columns) {
					put(cv, f.getName(), f.get(entity));
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			return cv;
		}

		Object fromCursor(Cursor c) {
			Object bean = newInstance();
			read(c, bean, idField, idColumn);
			for (Field f : columns) {
				read(c, bean, f, f.getName());
			}
			return bean;
		}

		private Object newInstance() {
			try {
				Constructor<?> ctor = clazz.getDeclaredConstructor();
				ctor.setAccessible(true);
				return ctor.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + clazz.getName(), e);
			}
		}

		/** Column names are quoted so names that are SQL words (key, to, order...) still work. */
		private static void put(ContentValues cv, String name, Object v) {
			String column = quote(name);
			if (v == null) {
				cv.putNull(column);
			} else if (v instanceof String) {
				cv.put(column, (String) v);
			} else if (v instanceof Integer) {
				cv.put(column, (Integer) v);
			} else if (v instanceof Long) {
				cv.put(column, (Long) v);
			} else if (v instanceof Short) {
				cv.put(column, (Short) v);
			} else if (v instanceof Byte) {
				cv.put(column, (Byte) v);
			} else if (v instanceof Float) {
				cv.put(column, (Float) v);
			} else if (v instanceof Double) {
				cv.put(column, (Double) v);
			} else if (v instanceof Boolean) {
				cv.put(column, ((Boolean) v) ? 1 : 0);
			} else if (v instanceof Character) {
				cv.put(column, String.valueOf(v));
			} else if (v instanceof Date) {
				cv.put(column, ((Date) v).getTime());
			}
		}

		private static void read(Cursor c, Object bean, Field f, String column) {
			int i = c.getColumnIndex(column);
			if (i < 0) {
				return;
			}
			Class<?> type = f.getType();
			try {
				if (c.isNull(i)) {
					if (!type.isPrimitive()) {
						f.set(bean, null);
					}
					return;
				}
				if (type == String.class) {
					f.set(bean, c.getString(i));
				} else if (type == int.class || type == Integer.class) {
					f.set(bean, c.getInt(i));
				} else if (type == long.class || type == Long.class) {
					f.set(bean, c.getLong(i));
				} else if (type == short.class || type == Short.class) {
					f.set(bean, c.getShort(i));
				} else if (type == byte.class || type == Byte.class) {
					f.set(bean, (byte) c.getInt(i));
				} else if (type == float.class || type == Float.class) {
					f.set(bean, c.getFloat(i));
				} else if (type == double.class || type == Double.class) {
					f.set(bean, c.getDouble(i));
				} else if (type == boolean.class || type == Boolean.class) {
					f.set(bean, c.getInt(i) != 0);
				} else if (type == char.class || type == Character.class) {
					String s = c.getString(i);
					if (s.length() > 0) {
						f.set(bean, s.charAt(0));
					}
				} else if (type == Date.class) {
					f.set(bean, new Date(c.getLong(i)));
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		private static boolean isColumnType(Class<?> type) {
			return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
					|| type == Short.class || type == Byte.class || type == Float.class || type == Double.class
					|| type == Boolean.class || type == Character.class || type == Date.class;
		}

		private static String sqlType(Class<?> type) {
			if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
				return "REAL";
			}
			if (type == String.class || type == char.class || type == Character.class) {
				return "TEXT";
			}
			return "INTEGER";
		}
	}
}
