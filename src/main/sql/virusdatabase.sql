-- The bundled virus database (the asset "virusdatabase"), in DbHelper's schema.
-- A signature is the hex text of a byte sequence whose presence in a file marks that threat.
PRAGMA user_version = 1;
CREATE TABLE virusTable(id text primary key, name text, signature text, type text, star text);
CREATE TABLE virusdatabase_version (id TEXT,value TEXT);
INSERT INTO virusdatabase_version VALUES ('1', '1');
-- the bytes of "SFM-TEST-TROJAN-BODY"
INSERT INTO virusTable VALUES ('1', 'Android.Trojan.TestBody', '53464d2d544553542d54524f4a414e2d424f4459', 'virus', '5');
-- the bytes of "PUZZLE-GAME-ADWARE"
INSERT INTO virusTable VALUES ('2', 'com.sample.puzzlegame', '50555a5a4c452d47414d452d414457415245', 'game', '2');
