INSERT INTO @TABLE@ VALUES (3, 'Chleba');
INSERT INTO @TABLE@ VALUES (1, 'zdvojený klíč');
