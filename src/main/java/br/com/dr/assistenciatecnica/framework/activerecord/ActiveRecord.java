/*
 * Maps annotated model subclasses onto a local SQLite database and builds that database's schema.
 * On first creation the helper creates each ast_ table from a list of column definitions, adds a
 * parameters table with one default row, then applies the guarded column additions that onUpgrade
 * also runs. A model subclass carries @Table and exposes public fields tagged @Column, one of them
 * also tagged @PrimaryKey; reflection over those fields turns them into SQL literals for insert
 * and update and copies cursor rows back into fields. Each query method opens the writable
 * database, runs its SQL and closes the helper before returning, so the shared database field is
 * usable only between those two calls. An optional Criteria replaces the attribute-derived filter
 * in the finder and delete methods.
 */
package br.com.dr.assistenciatecnica.framework.activerecord;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Column;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.ForeignKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.PrimaryKey;
import br.com.dr.assistenciatecnica.framework.activerecord.annotations.Table;
import br.com.dr.assistenciatecnica.framework.activerecord.exceptions.ActiveRecordException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ActiveRecord extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "database.db";
	/**
	 * When this number is raised, SQLiteOpenHelper calls onUpgrade on existing installs, and that
	 * runs only executeUpdates; a schema change meant for existing databases therefore has to live
	 * in executeUpdates as well as in onCreate.
	 */
	public static final int DATABASE_VERSION = 2;
	
	/**
	 * When non-null, whatever its get() returns is appended directly after the table name with no
	 * separator added here; findByAttributes, findAllByAttributes and delete read it, while
	 * findAllByAttributes uses a local Criteria when this is null.
	 */
	public Criteria criteria;
	/**
	 * Set by open() and closed again by close(); every method that queries calls both itself, so
	 * the handle is not kept between calls.
	 */
	protected SQLiteDatabase database;
	/**
	 * Public fields of the runtime class, inherited public ones included, so this also holds
	 * criteria and the two static constants; filled once by the constructor.
	 */
	protected Field[] fields;
	protected Context context;
	
	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet, on the first
	 * getWritableDatabase() reached through open(), and wraps it in a transaction so a failing
	 * statement rolls back every table created before it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.d("ActiveRecord", "Criação do banco de dados");

        // Each table keeps a plain id column next to id_local INTEGER PRIMARY KEY; in SQLite an
        // INTEGER PRIMARY KEY column is an alias of the rowid, so id_local gets a value
        // automatically when an insert leaves it out.
        ArrayList<String> camposAST_AGENDAMENTO = new ArrayList<String>();
        camposAST_AGENDAMENTO.add("id INTEGER");
        camposAST_AGENDAMENTO.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_AGENDAMENTO.add("astempr_id INTEGER");
        camposAST_AGENDAMENTO.add("astusua_id_consultor INTEGER");
        camposAST_AGENDAMENTO.add("dthr_agendamento datetime");
        camposAST_AGENDAMENTO.add("astentd_id INTEGER");
        camposAST_AGENDAMENTO.add("astveic_id INTEGER");
        camposAST_AGENDAMENTO.add("desc_assinatura TEXT");
        camposAST_AGENDAMENTO.add("desc_km TEXT");
        camposAST_AGENDAMENTO.add("desc_observacao TEXT");
        camposAST_AGENDAMENTO.add("astpaco_id INTEGER");
        camposAST_AGENDAMENTO.add("dthr_atendimento_recepcao TEXT");
        camposAST_AGENDAMENTO.add("dthr_atendimento_consultor TEXT");
        camposAST_AGENDAMENTO.add("desc_combustivel TEXT");
        camposAST_AGENDAMENTO.add("indr_envia TEXT");
        this.createTable("ast_agendamento", camposAST_AGENDAMENTO, db);

        ArrayList<String> camposAST_AGENDAMENTO_CAMPANHA = new ArrayList<String>();
        camposAST_AGENDAMENTO_CAMPANHA.add("id INTEGER");
        camposAST_AGENDAMENTO_CAMPANHA.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_AGENDAMENTO_CAMPANHA.add("astagen_id INTEGER");
        camposAST_AGENDAMENTO_CAMPANHA.add("astcamp_id INTEGER");
        camposAST_AGENDAMENTO_CAMPANHA.add("valr_venda TEXT");
        camposAST_AGENDAMENTO_CAMPANHA.add("indr_aprovado TEXT");
        camposAST_AGENDAMENTO_CAMPANHA.add("indr_envia TEXT");
        this.createTable("ast_agendamento_campanha", camposAST_AGENDAMENTO_CAMPANHA, db);

        ArrayList<String> camposAST_AGENDAMENTO_CHECKLIST = new ArrayList<String>();
        camposAST_AGENDAMENTO_CHECKLIST.add("id integer");
        camposAST_AGENDAMENTO_CHECKLIST.add("id_local integer primary key not null unique");
        camposAST_AGENDAMENTO_CHECKLIST.add("astagen_id integer");
        camposAST_AGENDAMENTO_CHECKLIST.add("astchec_id integer");
        camposAST_AGENDAMENTO_CHECKLIST.add("indr_aprovado text");
        camposAST_AGENDAMENTO_CHECKLIST.add("indr_envia text");
        this.createTable("ast_agendamento_checklist", camposAST_AGENDAMENTO_CHECKLIST, db);

        ArrayList<String> camposAST_AGENDAMENTO_KIT = new ArrayList<String>();
        camposAST_AGENDAMENTO_KIT.add("id INTEGER");
        camposAST_AGENDAMENTO_KIT.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_AGENDAMENTO_KIT.add("astkit_id INTEGER");
        camposAST_AGENDAMENTO_KIT.add("valr_venda TEXT");
        camposAST_AGENDAMENTO_KIT.add("astagen_id INTEGER");
        camposAST_AGENDAMENTO_KIT.add("astpaco_id INTEGER");
        camposAST_AGENDAMENTO_KIT.add("astchit_id INTEGER");
        camposAST_AGENDAMENTO_KIT.add("indr_envia TEXT");
        camposAST_AGENDAMENTO_KIT.add("indr_opcional TEXT");
        this.createTable("ast_agendamento_kit", camposAST_AGENDAMENTO_KIT, db);

        ArrayList<String> camposAST_AGENDAMENTO_PACOTE = new ArrayList<String>();
        camposAST_AGENDAMENTO_PACOTE.add("id INTEGER");
        camposAST_AGENDAMENTO_PACOTE.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_AGENDAMENTO_PACOTE.add("astagen_id INTEGER");
        // A column declared with no type, as here, is accepted by SQLite and stores values with no
        // type affinity.
        camposAST_AGENDAMENTO_PACOTE.add("astpaco_id");
        this.createTable("ast_agendamento_pacote", camposAST_AGENDAMENTO_PACOTE, db);

        ArrayList<String> camposAST_AGENDAMENTO_PERTENCE = new ArrayList<String>();
        camposAST_AGENDAMENTO_PERTENCE.add("id INTEGER");
        camposAST_AGENDAMENTO_PERTENCE.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_AGENDAMENTO_PERTENCE.add("astagen_id integer");
        camposAST_AGENDAMENTO_PERTENCE.add("astpert_id integer");
        camposAST_AGENDAMENTO_PERTENCE.add("indr_envia text");
        this.createTable("ast_agendamento_pertence", camposAST_AGENDAMENTO_PERTENCE, db);

        ArrayList<String> camposAST_AVARIA = new ArrayList<String>();
        camposAST_AVARIA.add("id INTEGER");
        camposAST_AVARIA.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_AVARIA.add("numr_x INTEGER");
        camposAST_AVARIA.add("numr_y INTEGER");
        camposAST_AVARIA.add("astagen_id INTEGER");
        camposAST_AVARIA.add("indr_envia TEXT");
        this.createTable("ast_avaria", camposAST_AVARIA, db);

        ArrayList<String> camposAST_AVARIA_FOTO = new ArrayList<String>();
        camposAST_AVARIA_FOTO.add("id INTEGER");
        camposAST_AVARIA_FOTO.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_AVARIA_FOTO.add("desc_midia text");
        camposAST_AVARIA_FOTO.add("astavar_id INTEGER");
        camposAST_AVARIA_FOTO.add("indr_envia TEXT");
        this.createTable("ast_avaria_foto", camposAST_AVARIA_FOTO, db);

        ArrayList<String> camposAST_CAMPANHA = new ArrayList<String>();
        camposAST_CAMPANHA.add("id INTEGER");
        camposAST_CAMPANHA.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_CAMPANHA.add("astempr_id INTEGER");
        camposAST_CAMPANHA.add("desc_campanha TEXT");
        camposAST_CAMPANHA.add("desc_descricao TEXT");
        camposAST_CAMPANHA.add("astmode_id INTEGER");
        camposAST_CAMPANHA.add("codg_fabrica TEXT");
        this.createTable("ast_campanha", camposAST_CAMPANHA, db);

        ArrayList<String> camposAST_CAMPANHA_KIT = new ArrayList<String>();
        camposAST_CAMPANHA_KIT.add("id INTEGER");
        camposAST_CAMPANHA_KIT.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_CAMPANHA_KIT.add("astcamp_id INTEGER");
        camposAST_CAMPANHA_KIT.add("astkit_id INTEGER");
        this.createTable("ast_campanha_kit", camposAST_CAMPANHA_KIT, db);

        ArrayList<String> camposAST_CHECKLIST = new ArrayList<String>();
        camposAST_CHECKLIST.add("id INTEGER");
        camposAST_CHECKLIST.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_CHECKLIST.add("codg_checklist TEXT");
        camposAST_CHECKLIST.add("desc_checklist TEXT");
        camposAST_CHECKLIST.add("astempr_id INTEGER");
        camposAST_CHECKLIST.add("astmode_id INTEGER");
        this.createTable("ast_checklist", camposAST_CHECKLIST, db);

        ArrayList<String> camposAST_CHECKLIST_ITEM = new ArrayList<String>();
        camposAST_CHECKLIST_ITEM.add("id INTEGER");
        camposAST_CHECKLIST_ITEM.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_CHECKLIST_ITEM.add("astchec_id INTEGER");
        camposAST_CHECKLIST_ITEM.add("astkit_id INTEGER");
        camposAST_CHECKLIST_ITEM.add("desc_item TEXT");
        this.createTable("ast_checklist_item", camposAST_CHECKLIST_ITEM, db);

        ArrayList<String> camposAST_CONSULTOR = new ArrayList<String>();
        camposAST_CONSULTOR.add("id integer");
        camposAST_CONSULTOR.add("id_local integer primary key not null unique");
        camposAST_CONSULTOR.add("astusua_id integer");
        camposAST_CONSULTOR.add("astagen_id integer");
        this.createTable("ast_consultor", camposAST_CONSULTOR, db);

        ArrayList<String> camposAST_EMPRESA = new ArrayList<String>();
        camposAST_EMPRESA.add("id INTEGER");
        camposAST_EMPRESA.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_EMPRESA.add("codg_empresa text");
        camposAST_EMPRESA.add("numr_cgc_empresa text");
        camposAST_EMPRESA.add("nome_razao_empresa text");
        camposAST_EMPRESA.add("id_integracao text");
        this.createTable("ast_empresa", camposAST_EMPRESA, db);

        ArrayList<String> camposAST_ENTIDADE = new ArrayList<String>();
        camposAST_ENTIDADE.add("id INTEGER");
        // Unlike the other tables this id_local omits UNIQUE, which PRIMARY KEY already implies,
        // so the uniqueness rule is the same.
        camposAST_ENTIDADE.add("id_local INTEGER PRIMARY KEY NOT NULL");
        camposAST_ENTIDADE.add("nome_razao_social TEXT");
        camposAST_ENTIDADE.add("nome_fantasia text");
        camposAST_ENTIDADE.add("numr_cgc text");
        camposAST_ENTIDADE.add("nome_email text");
        camposAST_ENTIDADE.add("fone_contato text");
        camposAST_ENTIDADE.add("id_integracao text");
        this.createTable("ast_entidade", camposAST_ENTIDADE, db);

        ArrayList<String> camposAST_KIT = new ArrayList<String>();
        camposAST_KIT.add("id INTEGER");
        camposAST_KIT.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_KIT.add("codg_kit TEXT");
        camposAST_KIT.add("desc_kit TEXT");
        camposAST_KIT.add("astempr_id INTEGER");
        camposAST_KIT.add("valr_pacote TEXT");
        this.createTable("ast_kit", camposAST_KIT, db);

        ArrayList<String> camposAST_KIT_MIDIA = new ArrayList<String>();
        camposAST_KIT_MIDIA.add("id INTEGER");
        camposAST_KIT_MIDIA.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_KIT_MIDIA.add("astkit_id INTEGER");
        camposAST_KIT_MIDIA.add("desc_arquivo TEXT");
        camposAST_KIT_MIDIA.add("desc_caminho_arquivo TEXT");
        this.createTable("ast_kit_midia", camposAST_KIT_MIDIA, db);

        ArrayList<String> camposAST_KIT_PRODUTO = new ArrayList<String>();
        camposAST_KIT_PRODUTO.add("id integer");
        camposAST_KIT_PRODUTO.add("id_local integer primary key not null unique");
        camposAST_KIT_PRODUTO.add("astkit_id integer");
        camposAST_KIT_PRODUTO.add("astprod_id integer");
        this.createTable("ast_kit_produto", camposAST_KIT_PRODUTO, db);

        ArrayList<String> camposAST_MODELO = new ArrayList<String>();
        camposAST_MODELO.add("id INTEGER");
        camposAST_MODELO.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_MODELO.add("codg_modelo TEXT");
        camposAST_MODELO.add("desc_modelo TEXT");
        camposAST_MODELO.add("astempr_id INTEGER");
        camposAST_MODELO.add("id_integracao TEXT");
        this.createTable("ast_modelo", camposAST_MODELO, db);

        ArrayList<String> camposAST_PACOTE = new ArrayList<String>();
        camposAST_PACOTE.add("id INTEGER");
        camposAST_PACOTE.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_PACOTE.add("astmode_id INTEGER");
        camposAST_PACOTE.add("desc_pacote TEXT");
        camposAST_PACOTE.add("astempr_id INTEGER");
        camposAST_PACOTE.add("numr_sequencia INTEGER");
        this.createTable("ast_pacote", camposAST_PACOTE, db);

        ArrayList<String> camposAST_PACOTE_KIT = new ArrayList<String>();
        camposAST_PACOTE_KIT.add("id INTEGER");
        camposAST_PACOTE_KIT.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_PACOTE_KIT.add("astpaco_id INTEGER");
        camposAST_PACOTE_KIT.add("astkit_id");
        this.createTable("ast_pacote_kit", camposAST_PACOTE_KIT, db);

        ArrayList<String> camposAST_PASSANTE = new ArrayList<String>();
        camposAST_PASSANTE.add("id integer");
        camposAST_PASSANTE.add("id_local integer primary key not null unique");
        camposAST_PASSANTE.add("dthr_agendamento text");
        camposAST_PASSANTE.add("nome_razao_social text");
        camposAST_PASSANTE.add("fone_contato text");
        camposAST_PASSANTE.add("astmode_id integer");
        camposAST_PASSANTE.add("numr_licenca text");
        camposAST_PASSANTE.add("desc_veiculo text");
        camposAST_PASSANTE.add("astusua_id_consultor integer");
        camposAST_PASSANTE.add("astempr_id integer");
        camposAST_PASSANTE.add("indr_envia text");
        this.createTable("ast_passante", camposAST_PASSANTE, db);

        ArrayList<String> camposAST_PARAMETRO = new ArrayList<String>();
        camposAST_PARAMETRO.add("id INTEGER");
        camposAST_PARAMETRO.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_PARAMETRO.add("astempr_id INTEGER");
        camposAST_PARAMETRO.add("desc_foto_veiculo TEXT");
        camposAST_PARAMETRO.add("numr_minuto_agendamento INTEGER");
        this.createTable("ast_parametro", camposAST_PARAMETRO, db);

        ArrayList<String> camposAST_PERTENCE = new ArrayList<String>();
        camposAST_PERTENCE.add("id INTEGER");
        camposAST_PERTENCE.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_PERTENCE.add("codg_pertence TEXT");
        camposAST_PERTENCE.add("desc_pertence TEXT");
        camposAST_PERTENCE.add("astempr_id INTEGER");
        this.createTable("ast_pertence", camposAST_PERTENCE, db);

        ArrayList<String> camposAST_PERTENCE_MIDIA = new ArrayList<String>();
        camposAST_PERTENCE_MIDIA.add("id integer");
        camposAST_PERTENCE_MIDIA.add("id_local integer primary key not null unique");
        camposAST_PERTENCE_MIDIA.add("astpert_id integer");
        camposAST_PERTENCE_MIDIA.add("desc_foto text");
        camposAST_PERTENCE_MIDIA.add("indr_envia text");
        camposAST_PERTENCE_MIDIA.add("astagen_id integer");
        this.createTable("ast_pertence_midia", camposAST_PERTENCE_MIDIA, db);

        ArrayList<String> camposAST_PRODUTO = new ArrayList<String>();
        camposAST_PRODUTO.add("id integer");
        camposAST_PRODUTO.add("id_local integer primary key not null unique");
        camposAST_PRODUTO.add("codg_produto text");
        camposAST_PRODUTO.add("desc_produto text");
        camposAST_PRODUTO.add("astempr_id integer");
        camposAST_PRODUTO.add("id_integracao text");
        camposAST_PRODUTO.add("indr_tipo text");
        camposAST_PRODUTO.add("valr_produto text");
        this.createTable("ast_produto", camposAST_PRODUTO, db);

        ArrayList<String> camposAST_RECLAMACAO = new ArrayList<String>();
        camposAST_RECLAMACAO.add("id INTEGER");
        camposAST_RECLAMACAO.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_RECLAMACAO.add("desc_reclamacao TEXT");
        camposAST_RECLAMACAO.add("astagen_id INTEGER");
        camposAST_RECLAMACAO.add("indr_envia TEXT");
        this.createTable("ast_reclamacao", camposAST_RECLAMACAO, db);

        ArrayList<String> camposAST_RECLAMACAO_MIDIA = new ArrayList<String>();
        camposAST_RECLAMACAO_MIDIA.add("id INTEGER");
        camposAST_RECLAMACAO_MIDIA.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_RECLAMACAO_MIDIA.add("astrecl_id INTEGER");
        camposAST_RECLAMACAO_MIDIA.add("desc_caminho TEXT");
        camposAST_RECLAMACAO_MIDIA.add("desc_arquivo TEXT");
        camposAST_RECLAMACAO_MIDIA.add("indr_envia TEXT");
        this.createTable("ast_reclamacao_midia", camposAST_RECLAMACAO_MIDIA, db);

        ArrayList<String> camposAST_TRANSCLIENTE = new ArrayList<String>();
        camposAST_TRANSCLIENTE.add("id INTEGER");
        camposAST_TRANSCLIENTE.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_TRANSCLIENTE.add("astempr_id INTEGER");
        camposAST_TRANSCLIENTE.add("qtde_cliente INTEGER");
        camposAST_TRANSCLIENTE.add("desc_transcliente TEXT");
        this.createTable("ast_transcliente", camposAST_TRANSCLIENTE, db);

        ArrayList<String> camposAST_TRANSCLIENTE_HORARIO = new ArrayList<String>();
        camposAST_TRANSCLIENTE_HORARIO.add("id INTEGER");
        camposAST_TRANSCLIENTE_HORARIO.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_TRANSCLIENTE_HORARIO.add("asttran_id INTEGER");
        camposAST_TRANSCLIENTE_HORARIO.add("dthr_agendamento TEXT");
        this.createTable("ast_transcliente_horario", camposAST_TRANSCLIENTE_HORARIO, db);

        ArrayList<String> camposAST_TRANSCLIENTE_PASSAGEIRO = new ArrayList<String>();
        camposAST_TRANSCLIENTE_PASSAGEIRO.add("id INTEGER");
        camposAST_TRANSCLIENTE_PASSAGEIRO.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_TRANSCLIENTE_PASSAGEIRO.add("asttrho_id INTEGER");
        camposAST_TRANSCLIENTE_PASSAGEIRO.add("dthr_agendamento TEXT");
        camposAST_TRANSCLIENTE_PASSAGEIRO.add("desc_passageiro TEXT");
        camposAST_TRANSCLIENTE_PASSAGEIRO.add("numr_vaga INTEGER");
        this.createTable("ast_transcliente_passageiro", camposAST_TRANSCLIENTE_PASSAGEIRO, db);

        ArrayList<String> camposAST_USUARIO = new ArrayList<String>();
        camposAST_USUARIO.add("id INTEGER");
        camposAST_USUARIO.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_USUARIO.add("nome_usuario TEXT");
        camposAST_USUARIO.add("nome_rede_usuario TEXT");
        camposAST_USUARIO.add("desc_senha TEXT");
        camposAST_USUARIO.add("astempr_id INTEGER");
        camposAST_USUARIO.add("id_integracao TEXT");
        camposAST_USUARIO.add("indr_cargo TEXT");
        camposAST_USUARIO.add("perc_desconto TEXT");
        camposAST_USUARIO.add("astagen_id_atual integer");
        camposAST_USUARIO.add("astagen_id_proximo integer");
        this.createTable("ast_usuario", camposAST_USUARIO, db);

        ArrayList<String> camposAST_VEICULO = new ArrayList<String>();
        camposAST_VEICULO.add("id INTEGER");
        camposAST_VEICULO.add("id_local INTEGER PRIMARY KEY NOT NULL UNIQUE");
        camposAST_VEICULO.add("astmode_id INTEGER");
        camposAST_VEICULO.add("codg_chassis TEXT");
        camposAST_VEICULO.add("numr_licenca TEXT");
        camposAST_VEICULO.add("desc_veiculo TEXT");
        camposAST_VEICULO.add("astempr_id INTEGER");
        camposAST_VEICULO.add("id_integracao TEXT");
        this.createTable("ast_veiculo", camposAST_VEICULO, db);

        Log.i("Instalation", "Criando tabela par_parametros");
        // numr_timer_atualizacao is declared as number, a type name SQLite maps to NUMERIC
        // affinity.
        db.execSQL("CREATE TABLE par_parametros (id INTEGER PRIMARY KEY NOT NULL UNIQUE, desc_api_url TEXT, numr_timer_atualizacao  number)");
        Log.i("Instalation", "Inserindo parametro padrao");
        // Seeds the single parameters row with id 1, so a fresh install always has one row in
        // par_parametros to read; 30000 is the value stored in numr_timer_atualizacao.
        db.execSQL("INSERT INTO par_parametros values (1, 'http://servidor.example:82/index.php', 30000)");


        // Running the guarded updates here too gives fresh installs the same columns as upgraded
        // ones, because desc_campanha is not in the ast_agendamento list above.
        executeUpdates(db);

		Log.d("ActiveRecord", "Criação do banco de dados finalizada");
	}

    /**
     * The column addition is guarded by columnExists, so this can run from onCreate and again from
     * every onUpgrade without failing on a duplicate column; further changes need the same kind of
     * guard.
     */
    private void executeUpdates(SQLiteDatabase db) {
        if(!columnExists(db, "ast_agendamento", "desc_campanha")){
            db.execSQL("alter table ast_agendamento add column desc_campanha text");
        }
    }

    public boolean columnExists(SQLiteDatabase db,String tableName, String columnName) {

        boolean isExist = false;
        String query = "PRAGMA table_info(" + tableName + ")";
        Cursor res = db.rawQuery(query, null);
        // each row of table_info describes one column of the table
        int nameIndex = res.getColumnIndex("name");
        while (res.moveToNext()) {
            if (columnName.equals(res.getString(nameIndex))) {
                isExist = true;
                break;
            }
        }
        // Only the cursor is closed here; the database handle belongs to the caller and stays
        // open.
        res.close();
        return isExist;
    }
	
	/**
	 * Joins the definitions with ", " inside one CREATE TABLE statement: table t with the list [a
	 * INTEGER, b TEXT] runs CREATE TABLE t (a INTEGER, b TEXT). An empty list produces CREATE
	 * TABLE t (), which SQLite rejects with an exception that aborts onCreate.
	 */
	private void createTable(String table, ArrayList<String> fields,  SQLiteDatabase db) {
		
		Log.d("ActiveRecord", "Criando tabela " + table);
		
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		sql.append(table);
		sql.append(" (");
        for (int i = 0;i < fields.size();i++) {
        	if (i != 0) {
        		sql.append(", ");
        	}
        	sql.append(fields.get(i));
        }
		sql.append(")");
		
		Log.d("ActiveRecord", "SQL de criação: " + sql.toString());
        db.execSQL(sql.toString());
		
		Log.d("Active Record", "Tabela " + table + " criada com sucesso");
	}

	/**
	 * The version numbers are ignored; from any older version the same guarded updates run, and
	 * their checks make repeated runs harmless.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        executeUpdates(db);
    }
	
	/**
	 * Must run before database is used; the first call creates or upgrades the file through
	 * onCreate or onUpgrade.
	 */
	public void open() {
		database = this.getWritableDatabase();
	}
	
	/**
	 * Passing null as the cursor factory uses the default one; the field list is read here once,
	 * so every later mapping works from the same array.
	 */
	public ActiveRecord(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		this.getFields();
	}

	public ActiveRecord findByPk(long pk) throws ActiveRecordException, IllegalAccessException, IllegalArgumentException {
		this.open();
		String column = this.getPrimaryKeyColumnName();
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT * FROM ");
		builder.append(this.getTableName());
		builder.append(" WHERE ");
		builder.append(column);
		builder.append(" = ");
		builder.append(pk);
		Log.i("SQL", builder.toString());
		Cursor cursor = database.rawQuery(builder.toString(), null);
		// Only the first matching row is copied into the fields.
		if (cursor.moveToFirst()) {
			this.setAttributes(cursor);
		}
		cursor.close();
		this.close();
		
		return this;
	}


    /**
     * An int argument resolves to this overload, which builds the same SQL and has the same miss
     * behaviour as the long version.
     */
    public ActiveRecord findByPk(int pk) throws ActiveRecordException, IllegalAccessException, IllegalArgumentException {

        this.open();

        String column = this.getPrimaryKeyColumnName();
        StringBuilder builder = new StringBuilder();

        builder.append("SELECT * FROM ");
        builder.append(this.getTableName());
        builder.append(" WHERE ");
        builder.append(column);
        builder.append(" = ");
        builder.append(pk);

        Log.i("SQL", builder.toString());

        Cursor cursor = database.rawQuery(builder.toString(), null);

        if (cursor.moveToFirst()) {
            this.setAttributes(cursor);
        }

        cursor.close();
        this.close();

        return this;
    }


    public ArrayList<ActiveRecord> findAllByAttributes() throws Exception {
		ArrayList<ActiveRecord> mList = new ArrayList<ActiveRecord>();

		this.open();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ");
		sql.append(this.getTableName());

		if (criteria == null) {
			// This local shadows the field, so the conditions built from attributes are never
			// stored in this.criteria for later calls.
			Criteria criteria = new Criteria();
			HashMap<String, String> map = this.getAttributes();
			Object[] columns = map.keySet().toArray();
			for (Object column : columns) {
				// The key is skipped so an unsaved template with an empty or default key still
				// matches; the test compares the key field's name with @Column names, so it only
				// skips when they are equal.
				if (!column.toString().equals(this.getPrimaryKeyColumnName()))
					criteria.compare(column.toString(), map.get(column));
			}

            // The text built from those comparisons is appended directly after the table name.
            sql.append(criteria.get());
		}else{
            sql.append(this.criteria.get());
        }

		Log.i("SQL", sql.toString());
		Cursor cursor = database.rawQuery(sql.toString(), null);
		// moveToFirst handles the first row and the loop the rest, continuing from row two; an
		// empty result leaves the list empty.
		if (cursor.moveToFirst()) {
			mList.add(this.getObject(cursor));
		}
        while (cursor.moveToNext()) {
            mList.add(this.getObject(cursor));
        }
		cursor.close();
		this.close();

		return mList;
	}
	
	/**
	 * Computes max(key) + 1 in SQL, so keys 1, 2 and 7 give 8. For an empty table max() is NULL
	 * and so is NULL + 1; getInt reads that as 0, and the check below turns 0 into 1.
	 */
	public int getNextId() throws ActiveRecordException {
		int ret = 0;
		this.open();
		String primaryKeyColumnName = this.getPrimaryKeyColumnName();
		String tableName = this.getTableName();
		Cursor cursor = database.rawQuery("SELECT max(" + primaryKeyColumnName + ") + 1 as id FROM " + tableName, null);
		if (cursor.moveToFirst()) {
			ret = cursor.getInt(0);
		}
		this.close();
		if (ret == 0) ret = 1;
		cursor.close();
		return ret;
	}
	
	/**
	 * Loads the row with the largest key value into this instance; on an empty table the subquery
	 * yields NULL, nothing matches and the fields stay unchanged. This is the newest row only when
	 * keys grow with each insert.
	 */
	public void findLast() throws ActiveRecordException, IllegalAccessException {
		this.open();
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ");
		sql.append(this.getTableName());
		sql.append(" where ");
		sql.append(this.getPrimaryKeyColumnName());
		sql.append(" = (select max(");
		sql.append(this.getPrimaryKeyColumnName());
		sql.append(") from ");
		sql.append(this.getTableName());
		sql.append(")");
		Log.i("SQL", sql.toString());
		Cursor cursor = database.rawQuery(sql.toString(), null);
		if (cursor.moveToFirst()) {
			this.setAttributes(cursor);
		}
		cursor.close();
		this.close();
	}
	
	/**
	 * Same filtering as findAllByAttributes, but the first matching row is copied into this
	 * instance instead of into new objects.
	 */
	public void findByAttributes() throws ActiveRecordException, IllegalAccessException {
		this.open();
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ");
		sql.append(this.getTableName());
		// At least one non-key @Column field must be non-null here; otherwise the statement ends
		// with a bare WHERE and SQLite rejects it.
		if (criteria == null) {
			sql.append(" WHERE ");
			HashMap<String, String> map = this.getAttributes();
			Object[] columns = map.keySet().toArray();
			// Counts the conditions already written so AND appears only between them: with
			// desc_kit 'x' and astempr_id 2 the clause becomes WHERE desc_kit = 'x' AND astempr_id
			// = 2, in HashMap iteration order.
			int contador = 0;
			for (Object column : columns) {
				if (!column.toString().equals(this.getPrimaryKeyColumnName())) {
					if (contador > 0) {
						sql.append(" AND ");
					}
					sql.append(column);
					sql.append(" = ");
					// The value is already a SQL literal from getAttributes, quoted and escaped
					// for Strings, so it is appended as is.
					sql.append(map.get(column));
					contador++;
				}
			}
		} else {
			sql.append(this.criteria.get());
		}
		
		Log.i("SQL", sql.toString());
		Cursor cursor = database.rawQuery(sql.toString(), null);
		if (cursor.moveToFirst()) {
			this.setAttributes(cursor);
		}
		cursor.close();
		this.close();
	}
	
	/**
	 * Every row of the table becomes a new object through getObject, in the order SQLite returns
	 * them.
	 */
	public ArrayList<ActiveRecord> findAll() throws Exception {
        ArrayList<ActiveRecord> mList = new ArrayList<ActiveRecord>();
		this.open();
        String mSQL = "SELECT * FROM " + this.getTableName();
		Log.i("SQL", mSQL);
        Cursor mCursor = database.rawQuery(mSQL, null);

        if (mCursor.moveToFirst()) {
            mList.add(this.getObject(mCursor));
        }

        while (mCursor.moveToNext()) {
            mList.add(this.getObject(mCursor));
        }

        mCursor.close();
        this.close();
        return mList;
	}

    /**
     * The direction is checked by sortDirection before being spliced into the SQL: desc gives
     * ORDER BY key desc, an empty or blank string leaves the default ascending order, and any
     * other text throws IllegalArgumentException before the query runs.
     */
    public ArrayList<ActiveRecord> findAll(String order) throws Exception {
        ArrayList<ActiveRecord> mList = new ArrayList<ActiveRecord>();
        this.open();
        String mSQL = "SELECT * FROM " + this.getTableName()+ " order by "+ this.getPrimaryKeyColumnName() + " " + sortDirection(order);
		Log.i("SQL", mSQL);
        Cursor mCursor = database.rawQuery(mSQL, null);
        if (mCursor.moveToFirst()) {
            mList.add(this.getObject(mCursor));
        }
        while (mCursor.moveToNext()) {
            mList.add(this.getObject(mCursor));
        }
        mCursor.close();
        this.close();
        return mList;
    }
	
	public boolean update() throws ActiveRecordException, IllegalAccessException,
			IllegalArgumentException {
		this.open();
		String sql = this.createStringUpdate();
		Log.i("SQL", sql);
		database.execSQL(sql);
		this.close();
		return true;
	}
	
	/**
	 * Appends "column = value," for each non-key column and then cuts the last character. With
	 * desc_kit 'A', valr_pacote '10' and key id_local 3 on ast_kit it gives UPDATE ast_kit SET
	 * desc_kit = 'A',valr_pacote = '10' WHERE id_local = 3, with columns in HashMap order.
	 */
	private String createStringUpdate() throws ActiveRecordException,
			IllegalAccessException, IllegalArgumentException {
		String update = "UPDATE ";
		update += this.getTableName();
		update += " SET ";
		HashMap<String, String> map = this.getAttributes();
		Object[] columns = map.keySet().toArray();
		for (Object column : columns) {
			if (!column.toString().equals(this.getPrimaryKeyColumnName()))
				update += (column + " = " + map.get(column)) + ",";
		}
		// Removes the trailing comma left by the loop.
		update = update.substring(0, update.length() - 1);
		update += " WHERE " + this.getPrimaryKeyColumnName() + " = "
				+ this.getPrimaryKeyValue();
		return update;
	}

	public boolean insert() throws IllegalAccessException,
			IllegalArgumentException, ActiveRecordException {
		this.open();
		String sql = this.createStringInsert();
		Log.i("SQL", sql);
		database.execSQL(sql);
		this.close();
		return true;
	}

	/**
	 * Runs only when criteria is set and its get() returns a non-empty string, so the method never
	 * sends a DELETE with nothing after the table name; the same text is then appended directly
	 * after the table name.
	 */
	public boolean delete() throws ActiveRecordException {
		this.open();
		if (criteria == null || criteria.get().isEmpty()) {
			throw new ActiveRecordException("Criteria deve ser informado");
		}
		String sql = "DELETE FROM " + this.getTableName() + criteria.get();
		Log.d("SQL", sql);
		database.execSQL(sql);
		this.close();
		
		return true;
	}
	
	/**
	 * Builds matching column and value lists: desc_kit 'A' and astempr_id 2 on ast_kit give INSERT
	 * INTO ast_kit (desc_kit,astempr_id) VALUES ('A',2).
	 */
	private String createStringInsert() throws ActiveRecordException,
			IllegalAccessException, IllegalArgumentException {
		String insert = "INSERT INTO ";
		insert += this.getTableName();
		HashMap<String, String> map = this.getAttributes();
		String fields = "(";
		String values = "VALUES (";
		Object[] columns = map.keySet().toArray();
		// Names and values come from the same array in one pass, so the n-th name always pairs
		// with the n-th value even though HashMap order is unspecified.
		for (Object column : columns) {
			fields += column + ",";
			values += map.get(column) + ",";
		}
		// Cuts the trailing comma from each list before closing its parenthesis.
		int fsize = fields.length();
		fields = fields.substring(0, fsize - 1) + ")";
		int vsize = values.length();
		values = values.substring(0, vsize - 1) + ")";
		insert += " " + fields + " " + values;
		return insert;
	}

	/**
	 * Class.getFields returns public fields only, inherited and static ones included; non-public
	 * model fields are invisible to every mapping method here.
	 */
	private void getFields() {
		this.fields = this.getClass().getFields();
	}

	private String getPrimaryKeyColumnName() throws ActiveRecordException {
		for (Field f : fields) {
			PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
			if (pk != null) {
				return f.getName();
			}
		}
		throw new ActiveRecordException("Model sem @PrimaryKey.");
	}

	/**
	 * A long key is narrowed by parsing its decimal text as an int, so a value above
	 * Integer.MAX_VALUE throws NumberFormatException. An int key is read directly, and any other
	 * key type makes getInt throw IllegalArgumentException.
	 */
	private int getPrimaryKeyValue() throws IllegalAccessException,
			IllegalArgumentException, ActiveRecordException {
		for (Field f : fields) {
			PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
			if (pk != null) {
				return f.getType().toString().equals("long") ? Integer
						.parseInt(String.valueOf((f.getLong(this)))) : f
						.getInt(this);
			}
		}
		throw new ActiveRecordException("Model sem @PrimaryKey.");
	}
	
	public String getTableName() throws ActiveRecordException {
		Table table = this.getClass().getAnnotation(Table.class);
		if (table == null) {
			throw new ActiveRecordException("Model sem @Table.");
		}
		return table.name();
	}

	public void setAttributes(Cursor cursor) throws IllegalAccessException,
			IllegalArgumentException {
		String[] columns = cursor.getColumnNames();
		for (int i = 0; i < columns.length; i++) {
			String column = columns[i];
			for (Field f : fields) {
				Column ac = f.getAnnotation(Column.class);
				if (ac != null) {
					if (ac.name().equals(column)) {
						String type = f.getType().toString();
						if (type.equals("int")) {
							f.set(this, cursor.getInt(i));
						} else if (type.equals("class java.lang.String")) {
							f.set(this, cursor.getString(i));
						} else if (type.equals("long")
								|| type.equals("class java.lang.Long")) {
							f.set(this, cursor.getLong(i));
						}
					}
				}
			}
		}
	}

	private HashMap<String, String> getMap(Cursor cursor) {
		HashMap<String, String> map = new HashMap<String, String>();
		String[] columns = cursor.getColumnNames();
		for (int i = 0; i < columns.length; i++) {
			String column = columns[i];
			for (Field f : fields) {
				Column ac = f.getAnnotation(Column.class);
				if (ac != null) {
					if (ac.name().equals(column)) {
						if (f.getType().toString().equals("int")) {
							map.put(column, Integer.toString(cursor.getInt(i)));
						} else {
							map.put(column, cursor.getString(i));
						}
					}
				}
			}
		}
		return map;
	}

	private ActiveRecord getObject(Cursor mCursor) throws Exception {
		ActiveRecord mActiveRecord = (ActiveRecord) Class.forName(this.getClass().getName()).getConstructor(Context.class).newInstance(this.context);
		for (Field mField : mActiveRecord.fields) {
            if (isFieldAllowed(mField.getName())) {
                if (mField.getType().getName().equals("java.lang.String")) {
                    // getColumnIndex returns -1 when the result has no column of that name, so
                    // such fields keep the values the constructor gave them.
                    if(mCursor.getColumnIndex(mField.getName()) != -1) {
                        mField.set(mActiveRecord, mCursor.getString(mCursor.getColumnIndex(mField.getName())));
                    }
                } else if (mField.getType().getName().equals("java.lang.Long")) {
                    if(mCursor.getColumnIndex(mField.getName()) != -1) {
                        mField.set(mActiveRecord, mCursor.getLong(mCursor.getColumnIndex(mField.getName())));
                    }
                } else if (mField.getType().getName().equals("long")) {
                    if(mCursor.getColumnIndex(mField.getName()) != -1) {
                        mField.set(mActiveRecord, mCursor.getLong(mCursor.getColumnIndex(mField.getName())));
                    }
                } else if (mField.getType().getName().equals("int")) {
                    if(mCursor.getColumnIndex(mField.getName()) != -1) {
                        mField.set(mActiveRecord, mCursor.getInt(mCursor.getColumnIndex(mField.getName())));
                    }
                }
            }
		}
		// For each @ForeignKey field, the field named by the annotation is read from the new
		// object and its value becomes the condition id = value on a fresh instance of the field's
		// type; that instance is filled through findByAttributes, so the related table needs an id
		// column holding the value.
		for (Field mField : mActiveRecord.fields) {
			ForeignKey mForeignKey = mField.getAnnotation(ForeignKey.class);
			if (mForeignKey != null) {
				ActiveRecord mForeignClass = (ActiveRecord) Class.forName(mField.getType().getName()).getConstructor(Context.class).newInstance(this.context);
				// Iterating this.fields works because the new object has the same runtime class,
				// so the same Field objects apply to it.
				for (Field mKeyField : this.fields) {
					if (mKeyField.getName().equals(mForeignKey.name())) {
                        mForeignClass.criteria = new Criteria();
						mForeignClass.criteria.addCondition("id = "+mKeyField.get(mActiveRecord).toString());
                        mForeignClass.findByAttributes();
						mField.set(mActiveRecord, mForeignClass);
					}
				}
			}
		}
		return mActiveRecord;
	}
	
	private HashMap<String, String> getAttributes()
			throws IllegalAccessException, IllegalArgumentException {

		HashMap<String, String> map = new HashMap<String, String>();
		for (Field f : fields) {
			Column ac = f.getAnnotation(Column.class);
			if (ac != null && f.get(this) != null) {
				if (f.getType().toString().equals("class java.lang.String")) {
					if (f.get(this).toString().equals("current_timestamp"))
						map.put(ac.name(), f.get(this).toString());
					else {
						// single quotes are doubled so the value stays a SQL literal
						map.put(ac.name(), "'" + f.get(this).toString().replace("'", "''") + "'");
					}
				} else {
					map.put(ac.name(), f.get(this).toString());
				}

			}
		}
		return map;
	}
	
	/**
	 * Resolves a string resource id through the stored Context, so a Context must be set.
	 */
	protected String getString(int id) {
		return context.getResources().getString(id);
	}
	
	/**
	 * Changes the Context used by getString and the one passed to instances that getObject
	 * creates; the helper keeps the Context given to its constructor.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

    /**
     * Trims the text and accepts only empty, asc or desc in any case: " DESC " returns DESC, while
     * "desc; x" throws.
     */
    private String sortDirection(String order) {
        String direction = order.trim();
        if (direction.isEmpty() || direction.equalsIgnoreCase("asc") || direction.equalsIgnoreCase("desc")) {
            return direction;
        }
        throw new IllegalArgumentException("Ordenação inválida: " + order);
    }

    /**
     * getFields also returns these inherited public names; excluding them keeps getObject from
     * assigning the two static final constants or filling criteria from a column of the same name.
     */
    private boolean isFieldAllowed(String mFieldName) {
        String[] mNotAllowed = { "DATABASE_NAME", "DATABASE_VERSION", "criteria" };
        return !Arrays.asList(mNotAllowed).contains(mFieldName);
    }

}
