/*
 * An activity whose only shown member is a constant URL for a repository's commit list.
 */
package com.elneren.securefilemanager.activities;

public class ChangelogActivity extends BasicActivity {

    private static final String URL_CHANGELOG =
            "https://api.github.com/repos/sample-dev/AmazeFileManager/commits";
}
