/*
 * Shows a two-party chat whose rows are read page by page from TableMessage for the pair x (the
 * logged-in sender) and y (the recipient from the fragment arguments). onCreateView loads page 0,
 * may put a type 2 load more row at index 0 through addLoadMore, binds the adapter, marks the
 * pair's messages read and wires the input and list listeners. Tapping the load more row fetches
 * the next page and places it above the rows already shown. Sending appends a local row, then runs
 * SendMessageTask, whose callback rebuilds the list from the database with updateChatAdapter.
 * statusNet, set from outside through updateStatusNet, decides the send button colour and whether
 * a tap sends.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.adapter.MensagensAdapter;
import br.com.norrilia.playnotreino.database.TableMessage;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.Chat;
import br.com.norrilia.playnotreino.objects.Message;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.tasks.SendMessageTask;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class FragmentMensagens extends Fragment {
	private static final String TAG = "FragmentMensagens";
	private MensagensAdapter mensagensAdapter;
	private ListView lstMensagens;
	private List<Chat> mensagens;
	private EditText edtNova;
	private TextView btnEnviar;
	private SharedUtils sharedUtils;
	private Parcelable state;
	/**
	 * Highest page fetched so far; it starts at 0, load more raises it by one, and
	 * updateChatAdapter reloads every page from this value down to 0.
	 */
	private int mPage;
	/**
	 * Every TableMessage query here is keyed by this sender/recipient pair.
	 */
	private int x, y;
	private User user;
	/**
	 * When false, a tap on send shows a dialog instead of sending and the button is drawn in
	 * text2.
	 */
	private boolean statusNet = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragement_mensagens, container, false);
		lstMensagens = (ListView) view.findViewById(R.id.lst_msgs_mensagens);

		//Verifica qual o ID do usuario
		sharedUtils = new SharedUtils(getActivity());
		// The user is looked up by the stored AdminId, falling back to id 0; the send path checks
		// for null and for an id of 0 or less before sending.
		int userId = Integer.valueOf(sharedUtils.getStringFromShared("AdminId", "0"));
		TableUser userTable = new TableUser(getActivity());
		user = userTable.getUser(userId);

		//ID do usuario logado (remetente)
		x = Integer.valueOf(sharedUtils.getStringFromShared("UserServerId", "0"));

		//ID do destinatario, recebido nos argumentos do fragment
		y = Integer.valueOf(getArguments().getString(ActivityMensagens.Y_RECIPIENT));
		UtilLog.LOGD(TAG,"   SENDER = " + x);
		UtilLog.LOGD(TAG,"RECIPIENT = " + y);

		//DEFINE NET COMO ATIVA
		statusNet = true;

		//DEFINE PAGINA COMO PRIMEIRA
		mPage = 0;

		TableMessage table = new TableMessage(getActivity());
		mensagens = table.getChat(x,y,mPage);
		addLoadMore();

		mensagensAdapter = new MensagensAdapter(mensagens);
		lstMensagens.setAdapter(mensagensAdapter);

		//marca mensagens como lidas
		table.setAllMessagesRead(x,y);

		//EDITTEXT FOR THE MESSAGE
		btnEnviar = (TextView) view.findViewById(R.id.btn_msgs_enviar);
		edtNova = (EditText) view.findViewById(R.id.edt_msgs_nova);
		edtNova.addTextChangedListener(new TextWatcher() {
			// Runs after every edit: any non-whitespace character enables the button and attaches
			// a fresh click listener; empty or all-whitespace text such as "   " (it matches \s*)
			// detaches the listener and disables the button.
			public void afterTextChanged(Editable s) {
				//checa se existe ao menos um caractere na mensagem
				if ((edtNova.getText().toString().length() > 0) &&
				   (!edtNova.getText().toString().matches("\\s*")) &&
				   (!edtNova.getText().toString().equals(""))&&
				   (edtNova.getText().toString().trim() != null)) {
					//Habilita o botao de enviar
					btnEnviar.setEnabled(true);
					if(statusNet){
						btnEnviar.setTextColor(getResources().getColor(R.color.text4));
					}
					else{
						btnEnviar.setTextColor(getResources().getColor(R.color.text2));
					}
					btnEnviar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Two gates come before sending: no device network shows one dialog,
							// while network present but statusNet false shows the server dialog
							// and greys the button.
							if (AndroidUtils.isNetworkAvailable(getActivity())) {
								if(statusNet){
									if(user != null){
										if(user.get_id() > 0){
											// Adiciona a mensagem na lista
											Chat chat = new Chat();
											chat.setType(1);
											chat.setContent(edtNova.getText().toString().trim());
											chat.setStatus(22);
											chat.setSenderName("");
											chat.setDateTime("");
											// The row is shown at once, before the server replies;
											// updateChatAdapter later swaps it for the stored
											// rows.
											mensagens.add(chat);
											// Called after the append, so if the total stored
											// count is still larger, a load more row is
											// inserted at index 0 unless one is there.
											addLoadMore();
											mensagensAdapter = new MensagensAdapter(mensagens);
											mensagensAdapter.notifyDataSetChanged();
											lstMensagens.setAdapter(mensagensAdapter);

											final Message newMsg = new Message();
											newMsg.setSender_id(x);
											newMsg.setRecipient_id(y);
											// The text is read before the box is cleared below;
											// reversing the order would send an empty text.
											newMsg.setText(edtNova.getText().toString().trim());
											newMsg.setCreated(AndroidUtils.getCurrentDate());
											newMsg.setRead(1);
											newMsg.setStatus(22);
											newMsg.setConfirmed(0);

									/* NULLING MESSASGE BOX */
											edtNova.setText("");

									/* TASK TO SEND NEW MESSAGE */
											SendMessageTask task = new SendMessageTask(getActivity(), user, newMsg, new SendMessageTask.SendMessageCallback() {
												@Override
												public void callback(String status) {
													UtilLog.LOGI(TAG,"Resposta do envio da msg; " + status);
													// The reply can arrive after the fragment has left
													// the screen, so the list is rebuilt only while it
													// is visible.
													if (isVisible()) {
														updateChatAdapter();
													}
												}
											});
											task.execute();
										}
									}
									else {
										Log.e(TAG,"User is null");
									}
								}
								else{
									btnEnviar.setTextColor(getResources().getColor(R.color.text2));
									AndroidUtils.alertDialog(getActivity(),"Não foi possível conectar com o servidor, verifique a sua conexão com a internet");
								}
							} else {
								AndroidUtils.alertDialog(getActivity(), "Verifique a sua conexão com a internet.");
							}

						}
					});
				} else {
					if(statusNet){
						//Volta o botao para a cor original
						btnEnviar.setTextColor(getResources().getColor(R.color.text1));
					}
					else{
						btnEnviar.setTextColor(getResources().getColor(R.color.text2));
					}
					btnEnviar.setOnClickListener(null);
					btnEnviar.setEnabled(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
		});
		lstMensagens.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mensagens directly, which works because the adapter is always
				// built from this same list.
				Chat item = mensagens.get(position);
				if(item.getType() == 2) {
					UtilLog.LOGD(TAG,"LOADMORE MESSAGES");

					// A copy is taken because mensagens is replaced by the fetched page. The old
					// rows are appended after it, and old type 2 rows are dropped so addLoadMore
					// leaves at most one. Example: 20 shown plus the load row, and page 1 returns
					// 20, gives 40 rows, plus a new load row if more than 40 are stored.
					List<Chat> oldChat = new ArrayList<>(mensagens);
					UtilLog.LOGD(TAG,"tamanho atual = " + mensagens.size());
					UtilLog.LOGD(TAG,"tamanho copia = " + oldChat.size());
					mensagens.clear();

					TableMessage table = new TableMessage(getActivity());
					mPage = mPage + 1;
					mensagens = table.getChat(x,y,mPage);

					for(Chat chat : oldChat){
						if(chat.getType() != 2){
							Chat newChat = new Chat();
							newChat.setType(chat.getType());
							newChat.setDateTime(chat.getDateTime());
							newChat.setContent(chat.getContent());
							newChat.setStatus(chat.getStatus());
							newChat.setSenderName(chat.getSenderName());
							mensagens.add(newChat);
						}
					}
					UtilLog.LOGD(TAG,"tamanho final = " + mensagens.size());
					// Read before setAdapter resets the scroll, then reused as an index into the
					// new, longer list.
					int lastVPosition = lstMensagens.getLastVisiblePosition();

					addLoadMore();
					mensagensAdapter = new MensagensAdapter(mensagens);
					lstMensagens.setAdapter(mensagensAdapter);
					lstMensagens.setSelection(lastVPosition);
				}

			}
		});
		return view;
	}

	/**
	 * Rebuilds the whole list from the database, fetching the highest page first so the order
	 * matches the one load more builds. Example: with mPage 1 it appends page 1, then page 0. Type
	 * 2 rows from the query are skipped and one is added back by addLoadMore.
	 */
	public void updateChatAdapter() {
		TableMessage table = new TableMessage(getActivity());
		UtilLog.LOGD(TAG,"updateChatAdapter");

		mensagens.clear();
		for(int i=mPage;i>=0;i--){
			for (Chat mensagem : table.getChat(x, y,i)){
				///caso o item seje o carregar mais mensagens, a variavel nao sera criada
				//ao puxar pela query
				if(mensagem.getType() != 2){
					Chat newChat = new Chat();
					newChat.setType(mensagem.getType());
					newChat.setDateTime(mensagem.getDateTime());
					newChat.setContent(mensagem.getContent());
					newChat.setStatus(mensagem.getStatus());
					newChat.setSenderName(mensagem.getSenderName());
					mensagens.add(newChat);
				}
			}
		}
		addLoadMore();
		mensagensAdapter = new MensagensAdapter(mensagens);
		lstMensagens.setAdapter(mensagensAdapter);

		//marca mensagens como lidas
		table.setAllMessagesRead(x,y);
	}

	/**
	 * Only the colour and the flag change here; the listener and enabled state stay as set by the
	 * text watcher, and the click handler reads statusNet when tapped. True with non-blank text
	 * gives text4, otherwise text2.
	 */
	public void updateStatusNet(boolean status){
		UtilLog.LOGD(TAG,"updateStatusNet: " + status);
		if(status){
			if ((edtNova.getText().toString().length() > 0) &&
					(!edtNova.getText().toString().matches("\\s*")) &&
					(!edtNova.getText().toString().equals(""))&&
					(edtNova.getText().toString().trim() != null)) {
				btnEnviar.setTextColor(getResources().getColor(R.color.text4));
			}
			else{
				btnEnviar.setTextColor(getResources().getColor(R.color.text2));
			}
			statusNet = true;
		}
		else{
			btnEnviar.setTextColor(getResources().getColor(R.color.text2));
			statusNet = false;
		}
	}

	/**
	 * Adds a type 2 row at index 0 only when fewer rows are loaded than the stored total for this
	 * x/y pair, and no load more row is there yet. Example: 20 loaded of 35 stored adds the row,
	 * 35 of 35 does not. Any type 2 row already in the list counts toward the size.
	 */
	public void addLoadMore() {
		//ADICIONAR ITEM CARREGAR MAIS MENSAGENS
		TableMessage table = new TableMessage(getActivity());
		int tamanhoArray = mensagens.size();
		int tamanhoBanco = table.getChatTotalMessages(x, y);

		UtilLog.LOGD(TAG,"total messagens in array : " + tamanhoArray);
		UtilLog.LOGD(TAG,"total messagens in database : " + tamanhoBanco);
		if(tamanhoArray < tamanhoBanco && (tamanhoArray == 0 || mensagens.get(0).getType() != 2)){
			Chat loadMore = new Chat();
			loadMore.setType(2);
			mensagens.add(0,loadMore);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
