/*
 * FileProvider subclass that adds nothing and keeps the support library's file-sharing behavior.
 */
package br.com.norrilia.playnotreino.provider;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
