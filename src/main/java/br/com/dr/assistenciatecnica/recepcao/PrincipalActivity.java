/*
 * Runs a full-screen reception screen with two lists: today's appointments for the company id
 * stored in usuarioPrefs, and the consultants. Tapping an appointment asks the user to confirm the
 * client's arrival, then stamps and updates that record. Tapping a consultant opens a dialog that
 * records a walk-in client by vehicle plate. While the screen is resumed, a Timer starts
 * FastSAGAPollService at intervals, and a local broadcast with the getagendamentos action redraws
 * the lists between onStart and onStop. The options menu edits the stored API URL and timer
 * period, starts an immediate sync, or closes the screen.
 */
package br.com.dr.assistenciatecnica.recepcao;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dr.assistenciatecnica.framework.activerecord.ActiveRecord;
import br.com.dr.assistenciatecnica.framework.activerecord.exceptions.ActiveRecordException;
import br.com.dr.assistenciatecnica.framework.android.BaseActivity;
import br.com.dr.assistenciatecnica.framework.services.FastSAGAPollService;
import br.com.dr.assistenciatecnica.framework.utils.DateHelper;
import br.com.dr.assistenciatecnica.models.Agendamento;
import br.com.dr.assistenciatecnica.models.Parametros;
import br.com.dr.assistenciatecnica.models.Passante;
import br.com.dr.assistenciatecnica.models.Usuario;
import br.com.dr.assistenciatecnica.recepcao.adapters.AgendamentoAdapter;
import br.com.dr.assistenciatecnica.recepcao.adapters.ConsultorAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PrincipalActivity extends BaseActivity {

	/**
	 * Created in onCreate, registered in onStart and unregistered in onStop, so it only receives
	 * broadcasts while the activity is visible. onCreate always runs before onStart, so it is
	 * never null when registered.
	 */
	public BroadcastReceiver receiver;
	/**
	 * Replaced on every onResume and cancelled in onPause. A cancelled Timer cannot schedule
	 * again, so each resume must create a new one.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Recepção");
		
		// Window flags are set before setContentView, so the layout is laid out without the status
		// bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Passing only DISPLAY_SHOW_TITLE clears every other action bar display flag, leaving just
		// the title.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);

		setContentView(R.layout.activity_principal);
		
		TextView lbl = (TextView) findViewById(R.id.principal_agendamentos_dia);
		lbl.setText("AGENDAMENTOS DO DIA " + DateHelper.getCurrentDate());
		
		// initialize() also runs in onResume, so on first launch it runs twice: here and again
		// right after.
		initialize();
		// Create a new BroadcastReceiver object to register for local events
		// that trigger a list view update after the background sync.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// The filter registered in onStart already limits delivery to this action; the
				// check keeps any other action from redrawing the lists.
				if (intent.getAction().equals(
						"br.com.dr.assistenciatecnica.getagendamentos"))
					atualizaListView();
			}
		};

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Register to receive local broadcast events when background operations
		// are executed.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("br.com.dr.assistenciatecnica.getagendamentos"));
	}

	@Override
	protected void onStop() {
		// Unregister for local broadcast events.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		initialize();
		
		// Redraws on every resume because broadcasts sent while the activity was stopped were
		// never received.
		atualizaListView();
		
		TimerTask sync = new TimerTask() {
			@Override
			public void run() {
				// API_URL is a static field that is set just before each start, so the service
				// uses the current parametros.api.
				FastSAGAPollService.API_URL = parametros.api;
				Intent intent = new Intent(PrincipalActivity.this, FastSAGAPollService.class);
				startService(intent);
			}
		};

		timer = new Timer();
		// First run comes 5 seconds after resume, then every parametros.timer milliseconds (the
		// seeded 30000 gives 30 s). Timer.schedule rejects a period of zero or less, so a stored
		// timer of 0 throws here. onPause cancels it, and each resume schedules a new one.
		timer.schedule(sync, 5000, parametros.timer);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops future runs; a run already in progress still completes. onResume always precedes
		// onPause, so timer is set here.
		timer.cancel();
	}

	/**
	 * Rebuilds both adapters and both click listeners on every call. Calls come from onResume, the
	 * broadcast receiver, the menu, and each successful save below.
	 */
	public void atualizaListView() {
		ListView agendamentos = (ListView) findViewById(R.id.list_agendamentos);

		Agendamento mTempAgendamento = new Agendamento(this);
		// The stored astempr_id is turned into a string and parsed as a long. A non-numeric value
		// throws NumberFormatException here.
		ArrayList<ActiveRecord> mAgendamentoData = mTempAgendamento
				.getListToRecepcao(Long.parseLong(usuarioPrefs.get(
						"astempr_id").toString()));

		agendamentos
				.setAdapter(new AgendamentoAdapter(this, mAgendamentoData));
		agendamentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				try {
					AgendamentoAdapter adapter = (AgendamentoAdapter) parent
							.getAdapter();
					final Agendamento mAgendamento = (Agendamento) adapter
							.getItem(position);

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Only the positive button does any work. "Não" matches no case, so
							// the dialog just closes and the record is left as it was.
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:

								try {
									mAgendamento.dthr_atendimento_recepcao = DateHelper
											.getCurrentTimestamp();
									// Sets indr_envia to "S" together with the reception
									// timestamp, the same flag that new walk-in records get below.
									mAgendamento.indr_envia = "S";

									// If update() returns false, nothing is shown and the list is
									// not redrawn.
									if (mAgendamento.update()) {
										PrincipalActivity.this.notify("ATENCAO",
												"Cliente encaminhado para o consultor");
										atualizaListView();
									}

								} catch (ActiveRecordException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}

								break;
							}
						}
					};

					AlertDialog.Builder builder = new AlertDialog.Builder(
							PrincipalActivity.this);
					StringBuilder msg = new StringBuilder(
							"Confirma o registro da chegada de");
					// getEntidade() and getHoraAgendamento() run before the dialog exists. An
					// ActiveRecordException there goes to the outer catch, so no dialog appears at
					// all.
					msg.append(" ")
							.append(mAgendamento.getEntidade().nome_razao_social)
							.append(". Cliente que está agendado para as ")
							.append(mAgendamento.getHoraAgendamento());

					builder.setMessage(msg);
					builder.setPositiveButton("Sim", dialogClickListener);
					builder.setNegativeButton("Não", dialogClickListener);
					builder.setTitle("Chegada do cliente");
					builder.show();

				} catch (ActiveRecordException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});

		ListView consultores = (ListView) findViewById(R.id.list_consultores);
		consultores.setAdapter(new ConsultorAdapter(this));
		consultores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ConsultorAdapter adapter = (ConsultorAdapter) parent.getAdapter();
				final Usuario mConsultor = (Usuario) adapter.getItem(position);
				
				// Dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalActivity.this);
				LayoutInflater inflater = getLayoutInflater();
				// Inflated with no parent, because the AlertDialog becomes the view's container
				// through setView.
				final View mDialogView = inflater.inflate(R.layout.dialog_encaminha_sem_agendamento, null);
				final EditText txtNumrLicenca = (EditText) mDialogView.findViewById(R.id.dialog_encaminha_sem_agendamento_txt);
				
				builder.setView(mDialogView);
				builder.setTitle("Chegada do cliente");
				builder.setPositiveButton("Registrar chegada", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						try {
							// Walk-in client without an appointment
							if (txtNumrLicenca.getText().toString().isEmpty()) {
								PrincipalActivity.this.notify("Cliente não registrado",
										"Por favor informe a placa do veículo para registrar o encaminhamento");
								
							} else {								
								Passante mPassante = new Passante(PrincipalActivity.this);
								// One value from getNextId() fills both id and id_local, so the
								// two fields start out equal for every walk-in.
								int id_local = mPassante.getNextId();
								
								mPassante.id = id_local;
								mPassante.id_local = id_local;
								// Uses the same company id parse as the appointment list, with the
								// same NumberFormatException risk.
								mPassante.astempr_id = Long.parseLong(usuarioPrefs.get("astempr_id").toString());
								mPassante.astusua_id_consultor = mConsultor.id;
								mPassante.dthr_agendamento = getTimestampAtual();
								mPassante.numr_licenca = txtNumrLicenca.getText().toString();
								mPassante.indr_envia = "S";
								mPassante.nome_razao_social = "PASSANTE";
								mPassante.insert();
								
								// Redraws before the confirmation, so the new walk-in shows up
								// under the dialog.
								atualizaListView();								
								
								PrincipalActivity.this.notify("Pronto", "Passante registrado com sucesso");
							}

						} catch (ActiveRecordException e) {
							Log.d("PrincipalActivity", e.getMessage());
						} catch (IllegalAccessException e) {
							Log.d("PrincipalActivity", e.getMessage());
						}
					}
				});
				// The listener is empty; choosing "Cancelar" only closes the dialog and saves
				// nothing.
				builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
				builder.show();
				// end-Dialog
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.principal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();

			View alertview = inflater.inflate(
					R.layout.fragment_config_dialog, null);

			final EditText url = (EditText) alertview
					.findViewById(R.id.config_dialog_url);
			final EditText timer = (EditText) alertview
					.findViewById(R.id.config_dialog_timer);

			try {
				Parametros model = new Parametros(this);
				// Parameters are read from the row with primary key 1. If the load fails, a toast
				// shows and both fields stay blank.
				model.findByPk(1);

				url.setText(model.api);
				timer.setText(String.valueOf(model.timer));
			} catch (ActiveRecordException e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			} catch (IllegalAccessException e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}

			builder.setView(alertview)
					// Add action buttons
					.setTitle("Configurações")
					.setPositiveButton("Salvar",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int id) {

									try {
										Parametros model = new Parametros(
												PrincipalActivity.this);
										// The Save handler always writes back to row 1 through
										// update(), never insert(), so that row must already
										// exist.
										model.id = 1;
										model.api = url.getText().toString();
										// A blank or non-numeric timer makes parseInt throw
										// NumberFormatException, shown like the other errors.
										model.timer = Integer
												.parseInt(timer.getText()
														.toString());

										model.update();

										// Reloads the parameters after saving. The running timer
										// keeps its old period until the next onResume schedules a
										// new one.
										carregaParametros();

										PrincipalActivity.this.notify("Atenção",
												"Para que as novas configurações sejam válidas é necessário reiniciar o aplicativo.");

									} catch (ActiveRecordException e) {
										Toast.makeText(
												PrincipalActivity.this,
												e.getMessage(),
												Toast.LENGTH_LONG).show();
									} catch (IllegalAccessException | NumberFormatException e) {
										Toast.makeText(
												PrincipalActivity.this,
												e.getMessage(),
												Toast.LENGTH_LONG).show();
									}
								}
							})
					.setNegativeButton("Cancelar",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int id) {
									dialogInterface.dismiss();
								}
							});

			AlertDialog modal = builder.create();
			modal.show();

		} else if (id == R.id.action_update) {
			// Starts the same service the timer starts, once, using the current API URL.
			FastSAGAPollService.API_URL = parametros.api;
			Intent intent = new Intent(this, FastSAGAPollService.class);
			startService(intent);

			notify("Enviar/Receber agora", "Os dados estão sendo atualizados.");

			// Runs right after startService returns, so it shows only what is stored locally at
			// that moment; later data arrives through the receiver's action.
			atualizaListView();

		} else if (id == R.id.action_finish) {
			this.finish();
		}

		// Returns the superclass result for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}
}
