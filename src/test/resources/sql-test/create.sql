-- a table and its first rows; @TABLE@ is replaced by the caller
CREATE TABLE @TABLE@ (id integer PRIMARY KEY, nazev varchar(50));
INSERT INTO @TABLE@ VALUES (1, 'Žluťoučký kůň');
INSERT INTO @TABLE@ VALUES (2, 'Rohlík');
